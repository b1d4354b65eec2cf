/*
 * Shows a horizontal strip of days for one month above a vertical booking list. getTitleDateList
 * builds the strip from DateUtil's days for a year and month. It keeps the day equal to `today`,
 * marked checked with its index stored in mSelectedPos, and every day that is not earlier than the
 * current date. Tapping a day moves the check to it. The calendar icon opens a date picker: an
 * accepted date becomes `today` and rebuilds its month, while clear returns to the current month.
 * Pull-to-refresh only redraws the strip.
 */
package com.syrovio.tree.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.DayTableBean;
import com.syrovio.tree.utils.DatePickerDialogUtil;
import com.syrovio.tree.utils.MyTimeUtils;
import com.syrovio.tree.utils.UIDialogUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import tech.com.commoncore.base.BaseTitleFragment;
import tech.com.commoncore.utils.DateUtil;

public class ThirdFragment extends BaseTitleFragment {

    private RecyclerView rvDate;
    private ImageView imgDate;
    private SmartRefreshLayout refreshLayout;
    /**
     * mAdapter renders dayBeans as the date strip and mSAdapter renders mList as the lower list.
     * Both lists are only cleared and refilled in place, so each adapter keeps seeing its list and
     * only needs notifying.
     */
    private CommonAdapter<DayTableBean> mAdapter;
    private CommonAdapter<String> mSAdapter;
    private ArrayList<DayTableBean> dayBeans = new ArrayList<>();
    private ArrayList<String> mList = new ArrayList<>();
    private TextView tv_filter;
    RecyclerView rv;
    private TextView tvNoData;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        rvDate = mContentView.findViewById(R.id.rv_date);
        imgDate = mContentView.findViewById(R.id.img_date);
        refreshLayout = mContentView.findViewById(R.id.refreshLayout);
        tv_filter = mContentView.findViewById(R.id.tv_filter);
        rv = mContentView.findViewById(R.id.rv);

        refreshLayout.setRefreshHeader(new MaterialHeader(mContext)
                .setShowBezierWave(true));
        // Both adapters must exist before getTitleDateList and mSAdapter.notifyDataSetChanged run
        // below, since those calls use them directly.
        showRv();
        showRvDate();
        // `today` holds the current day in DateUtil.getDayByMonth(Date) form, the same form each
        // generated day is compared with when choosing the checked one.
        selectorDate = today = DateUtil.getDayByMonth(new Date());
        getTitleDateList(DateUtil.getYear(new Date()), DateUtil.getMonth(new Date()));

        /**
         * 刷新
         */
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // No data is reloaded here; the strip is rebound and the refresh spinner is ended
                // at once.
                mAdapter.notifyDataSetChanged();
                refreshlayout.finishRefresh();
            }
        });

        // Five equal entries produce five rows in the lower list.
        mList.add("1");
        mList.add("1");
        mList.add("1");
        mList.add("1");
        mList.add("1");
        mSAdapter.notifyDataSetChanged();

        tv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        imgDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCalendar();
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_third;
    }

    /**
     * `today` is the day to highlight in the strip. date1 and week are scratch fields overwritten
     * on each pass of getTitleDateList's loop.
     */
    String today = "";
    String selectorDate = "";
    Date date1 = null;
    String week = "";

    /**
     * Example: if `today` is the 15th and the current date is the 10th of the same month, days 1–9
     * are dropped, days 10–14 are added unchecked, day 15 is added checked with mSelectedPos set
     * to 5, and later days are added unchecked.
     */
    private void getTitleDateList(int year, int month) {
        dayBeans.clear();
        for (int i = 0; i < DateUtil.getDayByMonth(year, month).size(); i++) {
            String datestr = DateUtil.getDayByMonth(year, month).get(i);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date1 = dateFormat.parse(datestr);
                week = DateUtil.getWeek(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (today.equals(DateUtil.getDayByMonth(date1))) {
                // The index is taken before the add, so it counts only the days already kept and
                // not the dropped earlier ones.
                mSelectedPos = dayBeans.size();// 当前日期的位置
                dayBeans.add(new DayTableBean(DateUtil.getDayByMonth(date1), week, true));
            } else {
                try {
                    // compare returns true only for a day strictly before the current date, so the
                    // current date itself and later days are kept.
                    if (!compare(datestr, DateUtil.getDate(new Date()))) {
                        dayBeans.add(new DayTableBean(DateUtil.getDayByMonth(date1), week, false));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    // 日期选择
    private void getCalendar() {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialogUtil()
                .showDatePickerBtnDialog(getActivity(), new DatePickerDialogUtil.DatePickerClick() {
                    @Override
                    public void getdate(String date) {
                        // When timeCompare rejects the picked date against the current date, the
                        // toast is shown and the strip is left unchanged.
                        if (!MyTimeUtils.timeCompare(DateUtil.getDate(new Date()), date)) {
                            Toast.makeText(getActivity(), "不能選擇低於" + MyTimeUtils.getData(DateUtil.getDate(new Date())) + "的日期",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Date date1 = null;
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            date1 = dateFormat.parse(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The picked day becomes the highlighted day. Rebuilding its month sets
                        // mSelectedPos, which the following scroll then uses.
                        today = DateUtil.getDayByMonth(date1);
                        getTitleDateList(DateUtil.getYear(date1), DateUtil.getMonth(date1));
                        rvDate.smoothScrollToPosition(mSelectedPos);
                    }

                    @Override
                    public void getClear() {
                        // Clear resets the highlight to the current day and rebuilds the current
                        // month without scrolling.
                        today = DateUtil.getDayByMonth(new Date());
                        getTitleDateList(DateUtil.getYear(new Date()), DateUtil.getMonth(new Date()));
                    }
                }, calendar);
    }

    /**
     * 比较两个时间的大小
     *
     * @param datestr
     * @param currentData
     * @return boolean
     * @throws ParseException
     */
    public boolean compare(String datestr, String currentData) throws ParseException {
        // Both strings must be in yyyy-MM-dd form; otherwise ParseException reaches the caller,
        // which in getTitleDateList catches it and skips that day. The same day on both sides
        // returns false.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date time1 = simpleDateFormat.parse(datestr);// ---将时间字符串转换为时间对象！
        Date time2 = simpleDateFormat.parse(currentData);
        if (time1.before(time2)) {
            return true;
        } else {
            return false;
        }
    }

    // 预约的时间轴
    int mSelectedPos;
    LinearLayoutManager tabManager;

    private void showRvDate() {
        tabManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rvDate.setLayoutManager(tabManager);
        rvDate.setItemAnimator(new DefaultItemAnimator());
        // A checked bean gets a selected background and primary-colour text, and an unchecked one
        // gets white text.
        mAdapter = new CommonAdapter<DayTableBean>(mContext, R.layout.item_title_day, dayBeans) {
            @Override
            protected void convert(ViewHolder holder, final DayTableBean bean, final int position) {
                holder.setText(R.id.day_text, bean.getDate());
                holder.setText(R.id.week_text, bean.getWeek());
                holder.getView(R.id._layout).setSelected(bean.getCheck());
                holder.setTextColor(R.id.day_text, bean.getCheck() ? getResources().getColor(R.color.colorPrimary) : getResources().getColor(R.color.colorWhite));
                holder.setTextColor(R.id.week_text, bean.getCheck() ? getResources().getColor(R.color.colorPrimary) : getResources().getColor(R.color.colorWhite));

                // The click uses the position captured at bind time: it stores it in mSelectedPos,
                // checks exactly that bean, unchecks all the others and redraws the whole strip.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 每次点击获取当前的位置
                        mSelectedPos = position;
                        for (int i = 0; i < dayBeans.size(); i++) {
                            if (position == i) {
                                dayBeans.get(i).setCheck(true);
                            } else {
                                dayBeans.get(i).setCheck(false);
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        };
        rvDate.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();// 刷新预约的时间轴
    }

    RecyclerView.SmoothScroller smoothScroller;

    private void showRv() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(manager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // Rows are inflated from item_booking with no per-item binding, so every entry in mList
        // looks the same.
        mSAdapter = new CommonAdapter<String>(mContext, R.layout.item_booking, mList) {
            @Override
            protected void convert(ViewHolder holder, final String consultationListBean, final int position) {

            }
        };
        rv.setAdapter(mSAdapter);
    }

    private void getData() {
        showLoading();
        Map<String, String> param = RequestParamsUtils.getCommonParams("@!getCategoryToProduct$#!");
        // Posts the shared parameters with a limit of 10. Success only hides the loading
        // indicator, while failure also shows the generic failure dialog.
        ViseHttp.POST("/api/V1/getCategoryProduct.php")
                .addParams(param)
                .addParam("limit", "10")
                .request(new ACallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, mContext.getString(R.string.comment_resp_fail));
                    }
                });

    }

}
