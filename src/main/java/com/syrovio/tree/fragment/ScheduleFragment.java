/*
 * Shows a month calendar with colored booked days above a list of the chosen day's appointments
 * for the logged-in customer, with a student picker in the title and a leave request on each row.
 * The fields student_id, book_date (a month) and strDate (a day) are the shared query state:
 * picking a day, picking a student or pulling to refresh updates them, then calls getData for the
 * list and/or getDateData for the calendar marks. getBabyData fills the picker's list, and upData
 * submits a leave request and reloads the list. All four requests post to the server with common
 * params from RequestParamsUtils plus customer_id and token, and they send nothing when the user
 * is not logged in.
 */
package com.syrovio.tree.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;
import com.syrovio.tree.activity.LoginActivity;
import com.syrovio.tree.activity.MessageActivity;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.BabyBean;
import com.syrovio.tree.entity.BookDatesBean;
import com.syrovio.tree.entity.CommentBean;
import com.syrovio.tree.entity.ScheduleListBean;
import com.syrovio.tree.user.UserGlobal;
import com.syrovio.tree.utils.UIDialogUtils;
import com.syrovio.tree.widget.TipPopup;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tech.com.commoncore.base.BaseTitleFragment;
import tech.com.commoncore.utils.DateUtil;
import tech.com.commoncore.utils.DialogUtils;

public class ScheduleFragment extends BaseTitleFragment implements
        CalendarView.OnCalendarSelectListener,
        CalendarView.OnYearChangeListener {

    /**
     * Bound to mList, which getData clears and refills in place so the adapter keeps reading the
     * same list object.
     */
    private CommonAdapter<ScheduleListBean.DataBean.ListBean> mAdapter;
    private ArrayList<ScheduleListBean.DataBean.ListBean> mList = new ArrayList<>();
    /**
     * Once loaded, index 0 is the "全部寶寶" entry with an empty student id, and the server's students
     * follow it in order.
     */
    private ArrayList<BabyBean.DataBean.ListBean> babyList = new ArrayList<>();
    private RecyclerView rvSchedule;
    private TextView tvTitle, tvNotData, tvLeft, tvMonth, tvYear, tvRight;
    private ImageView imgTip;

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        // The right-side icon opens MessageActivity for a logged-in user and LoginActivity
        // otherwise.
        titleBarView.setTitleMainText("時間表").setTextColor(Color.WHITE).setRightTextDrawable(R.mipmap.news)
                .setOnRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!UserGlobal.getUserImp().isLogin()) {
                            startActivity(new Intent(mContext, LoginActivity.class));
                        } else {
                            startActivity(new Intent(mContext, MessageActivity.class));
                        }
                    }
                })
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    CalendarView mCalendarView;
    SmartRefreshLayout mRefreshLayout;
    private OptionsPickerView pvOptions;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_schedule;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvNotData = mContentView.findViewById(R.id.tv_not_data);
        tvTitle = mContentView.findViewById(R.id.tv_title);
        mCalendarView = mContentView.findViewById(R.id.calendarView);
        mRefreshLayout = mContentView.findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(true));
        rvSchedule = mContentView.findViewById(R.id.rv_schedule);
        tvLeft = mContentView.findViewById(R.id.tv_left);
        tvMonth = mContentView.findViewById(R.id.tv_month);
        tvYear = mContentView.findViewById(R.id.tv_year);
        tvRight = mContentView.findViewById(R.id.tv_right);
        imgTip = mContentView.findViewById(R.id.img_tip);
        tvNotData.setVisibility(View.GONE);

        // showRv must run before the first getData, because getData's success path calls
        // mAdapter.notifyDataSetChanged.
        showRv();
        // Initial query state is today; onCalendarSelect later overwrites book_date with a yyyy-MM
        // string and strDate with a yyyy-MM-dd string that it builds itself.
        book_date = DateUtil.getYearMonth(new Date());
        strDate = DateUtil.getDate(new Date());
        // getMonth returns an int, so this label has no leading zero (3, not "03"), unlike the
        // padded text onCalendarSelect writes.
        tvMonth.setText(getMonth(new Date()) + "");
        tvYear.setText(DateUtil.getYear(new Date()) + "");
        // finishRefresh runs right away rather than when the requests return; the loading dialog
        // covers the wait instead.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                showLoading();
                getDateData();
                getData();
                mRefreshLayout.finishRefresh();
            }
        });
        // The first load uses student_id "", the same id the "全部寶寶" picker entry carries.
        showLoading();
        getDateData();
        getData();

        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);

        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With students already loaded the picker opens at once; otherwise getBabyData(1)
                // fetches them and opens the picker after they arrive.
                if (babyList.size() > 0) {
                    pvOptions.show();
                } else {
                    getBabyData(1);
                }
            }
        });
        // setPicker receives babyList here, before getBabyData(0) fills it, so the picker is built
        // before the children's request.
        initOp();
        getBabyData(0);

        imgTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new XPopup.Builder(mContext)
                        .moveUpToKeyboard(false)
                        .asCustom(new TipPopup(mContext))
                        .show();
            }
        });
    }

    /**
     * Builds the single-column student picker once; its select callback reads babyList by the
     * chosen index.
     */
    private void initOp() {
        pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the index into babyList, so index 0 is the "全部寶寶" entry with an
                // empty student id.
                String text = babyList.get(options1).getPickerViewText();
                tvTitle.setText(text);
                student_id = babyList.get(options1).getStudent_id();
                // The day list and the month's calendar marks are both reloaded for this student.
                getData();
                getDateData();
            }
        })

                .setTitleText("")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE)
                .setCancelText("取消")
                .setSubmitText("確認")
                .setTitleBgColor(Color.LTGRAY)
                .setTitleColor(Color.LTGRAY)
                .setCancelColor(getResources().getColor(R.color.text_content))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOutSideColor(Color.TRANSPARENT) //设置外部遮罩颜色
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();

        pvOptions.setPicker(babyList);
    }

    /**
     * Loads the days with bookings in the book_date month for student_id and marks them on the
     * calendar. When logged out it returns without calling hideLoading.
     */
    private void getDateData() {
        if (!UserGlobal.getUserImp().isLogin()) {
            return;
        }
        Map params = RequestParamsUtils.getCommonParams("@!appointment$#!");
        ViseHttp.POST("/api/V1/appointment.php")
                .addParams(params)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("student_id", student_id)
                .addParam("method", "book_dates")
                .addParam("book_date", book_date)
                .request(new ACallback<BookDatesBean>() {
                    @Override
                    public void onSuccess(BookDatesBean bookDatesBean) {
                        // This request treats status 1 as success, while getData and getBabyData
                        // expect 200.
                        if (bookDatesBean.getStatus() == 1) {
                            // result is the field, refilled in place and then passed to status()
                            // to rebuild the calendar marks.
                            result.clear();
                            result.addAll(bookDatesBean.getBook_dates());
                            // With no booked dates, status() clears the marks already on the calendar.
                            status(result);
                        }
                        // Loading is hidden whatever the status; on a status other than 1 the old
                        // marks stay and no message is shown.
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, mContext.getString(R.string.comment_resp_fail));
                    }
                });
    }


    /**
     * Sets up a vertical list whose adapter renders mList; each row's leave button is wired to
     * upData.
     */
    private void showRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rvSchedule.setLayoutManager(layoutManager);
        rvSchedule.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new CommonAdapter<ScheduleListBean.DataBean.ListBean>(mContext, R.layout.item_schedule, mList) {
            @Override
            protected void convert(ViewHolder holder, final ScheduleListBean.DataBean.ListBean bean, int position) {
                holder.setText(R.id.tv_from, bean.getFrom());
                String from_color = bean.getFrom_color();
                // A color is applied only when it is non-empty and contains '#'; otherwise the
                // text keeps whatever color its reused row view last had.
                if (!TextUtils.isEmpty(from_color) && from_color.contains("#")) {
                    holder.setTextColor(R.id.tv_from, Color.parseColor(from_color));
                }
                holder.setText(R.id.tv_leave_status_name, bean.getLeave_status_name());
                String leave_status_color = bean.getLeave_status_color();
                if (!TextUtils.isEmpty(leave_status_color) && leave_status_color.contains("#")) {
                    holder.setTextColor(R.id.tv_leave_status_name, Color.parseColor(leave_status_color));
                }
                // A leave_status of "3" swaps the status label for the leave button; any other
                // value shows the label and hides the button.
                if (bean.getLeave_status().equals("3")) {
                    holder.setVisible(R.id.tv_btn, true);
                    holder.setVisible(R.id.tv_leave_status_name, false);
                } else {
                    holder.setVisible(R.id.tv_btn, false);
                    holder.setVisible(R.id.tv_leave_status_name, true);
                }
                holder.setText(R.id.tv_title, bean.getName());
                holder.setText(R.id.tv_status_name, bean.getStatus_name());
                if (!TextUtils.isEmpty(bean.getStatus_color()) && bean.getStatus_color().contains("#")) {
                    holder.setTextColor(R.id.tv_status_name, Color.parseColor(bean.getStatus_color()));
                }
                holder.setText(R.id.tv_teacher, bean.getTeacher());
                holder.setText(R.id.tv_address, bean.getPlace());
                holder.setText(R.id.tv_name, bean.getStudent());
                // For example, start 10:00, end 11:00 and long_time 60 put "10:00-11:00  60分鐘"
                // after the date and weekday, with two spaces between the parts.
                holder.setText(R.id.tv_date, bean.getBook_date() + "  " + bean.getWeek() + "  " + bean.getStart_time() + "-" + bean.getTime_end() + "  " + bean.getLong_time() + "分鐘");

                holder.setOnClickListener(R.id.tv_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the dialog's confirm button sends the leave request for this row's
                        // appointment.
                        DialogUtils.showCommonDialog(mContext, "是否提交請假申請", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                upData(bean.getAppointment_id());
                            }
                        });
                    }
                });
            }
        };

        rvSchedule.setAdapter(mAdapter);
        // mList is still empty here; rows appear once getData fills it.
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Sends a "leave" request for one appointment. Status 1 shows a success dialog and reloads the
     * day's list, other statuses show the server's message, and a network failure shows the
     * generic failure text.
     */
    private void upData(String appointment_id) {
        showLoading();
        Map params = RequestParamsUtils.getCommonParams("@!appointment$#!");
        ViseHttp.POST("/api/V1/appointment.php")
                .addParams(params)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("appointment_id", appointment_id)
                .addParam("method", "leave")
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean commentBean) {
                        if (commentBean.getStatus() == 1) {
                            UIDialogUtils.showUIDialog(mContext, "已成功提交請假申請");
                            getData();
                        } else {
                            UIDialogUtils.showUIDialog(mContext, commentBean.getMsg());
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, mContext.getString(R.string.comment_resp_fail));
                    }
                });
    }

    /**
     * An empty student_id queries every student, matching the "全部寶寶" picker entry.
     */
    String student_id = "";
    /**
     * book_date is the yyyy-MM month sent by getDateData, and strDate is the yyyy-MM-dd day sent
     * by getData.
     */
    String book_date = "";
    String strDate = "";

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    /**
     * Latest booked dates from getDateData, passed to status() to rebuild the marks.
     */
    List<BookDatesBean.BookDatesBeanX> result = new ArrayList<>();

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        Log.e("onDateSelected", "  -- " + calendar.getYear() +
                "  --  " + calendar.getMonth() +
                "  -- " + calendar.getDay() + "  --  " + isClick + "  --   " + calendar.getScheme());

        // Month and day are zero-padded, so month 3 and day 7 in year Y give strDate "Y-03-07" and
        // book_date "Y-03".
        String month = String.valueOf(calendar.getMonth());
        String day = String.valueOf(calendar.getDay());
        if (calendar.getMonth() < 10) {
            month = "0" + month;
        }
        if (calendar.getDay() < 10) {
            day = "0" + day;
        }
        tvMonth.setText(month);
        tvYear.setText(calendar.getYear() + "");
        strDate = calendar.getYear() + "-" + month + "-" + day;
        // getData reads only strDate, so calling it before book_date is updated does not change
        // its result.
        getData();
        book_date = calendar.getYear() + "-" + month;

        // A tapped day reuses the current marks. A selection not made by a tap, such as one the
        // calendar makes when it moves to another month, reloads the marks for the new book_date.
        if(!isClick){
            getDateData();
        }
    }

    @Override
    public void onYearChange(int year) {
    }

    /**
     * Loads the appointments on strDate for student_id into mList. An empty result shows tvNotData
     * over an empty list.
     */
    private void getData() {
        if (!UserGlobal.getUserImp().isLogin()) {
            hideLoading();
            return;
        }
        Map params = RequestParamsUtils.getCommonParams("@!appointment$#!");
        ViseHttp.POST("/api/V1/appointment.php")
                .addParams(params)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("student_id", student_id)
                .addParam("book_date", strDate)
                .request(new ACallback<ScheduleListBean>() {
                    @Override
                    public void onSuccess(ScheduleListBean scheduleListBean) {
                        // Any status other than 200 leaves the current rows on screen and shows
                        // the server's message.
                        if (scheduleListBean.getStatus() == 200) {
                            mList.clear();
                            if (scheduleListBean.getData().getList().size() > 0) {
                                mList.addAll(scheduleListBean.getData().getList());
                                tvNotData.setVisibility(View.GONE);
                            } else {
                                tvNotData.setVisibility(View.VISIBLE);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // Concatenating with "" turns a null message into the text "null"
                            // instead of throwing.
                            UIDialogUtils.showUIDialog(mContext, scheduleListBean.getMsg() + "");
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, mContext.getString(R.string.comment_resp_fail));
                    }
                });
    }

    /**
     * Each type refills babyList with the "全部寶寶" entry first; any type but 0 then opens the picker.
     * Both act only when the server returns at least one student.
     */
    private void getBabyData(int type) {
        if (!UserGlobal.getUserImp().isLogin()) {
            return;
        }
        // Loading is shown here too, so the initial getBabyData(0) overlaps the list and calendar
        // requests that are already showing it.
        showLoading();
        Map params = RequestParamsUtils.getCommonParams("@!student$#!");
        ViseHttp.POST("/api/V1/student.php")
                .addParams(params)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .request(new ACallback<BabyBean>() {
                    @Override
                    public void onSuccess(BabyBean babyBean) {
                        if (babyBean.getStatus() == 200) {
                            if (babyBean.getData().getList().size() > 0) {
                                babyList.clear();
                                // This entry's empty id makes a later pick of it send student_id
                                // "", the same as the first load.
                                babyList.add(new BabyBean.DataBean.ListBean("", "全部寶寶"));
                                babyList.addAll(babyBean.getData().getList());
                                if (type != 0) {
                                    pvOptions.show();
                                }
                            }
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, mContext.getString(R.string.comment_resp_fail));
                    }
                });
    }

    /**
     * 标记多个背景色
     */
    private void status(List<BookDatesBean.BookDatesBeanX> result) {
        // The marks are keyed by each Calendar's string form, and setSchemeDate replaces the
        // calendar's whole set of marks with this map.
        Map<String, Calendar> map = new HashMap<>();
        for(int i=0; i<result.size();i++){
            String date = result.get(i).getBook_date();
            // Fixed offsets expect book_date as yyyy-MM-dd; a shorter string throws
            // StringIndexOutOfBoundsException. A color Color.parseColor cannot read (empty or
            // without '#') leaves the day unmarked.
            int year = Integer.valueOf(date.substring(0, 4));
            int month = Integer.valueOf(date.substring(5, 7));
            int day = Integer.valueOf(date.substring(8, 10));
            String color = result.get(i).getColor();
            if (!TextUtils.isEmpty(color) && color.contains("#")) {
                map.put(getSchemeCalendar(year, month, day, Color.parseColor(color), "").toString(),
                        getSchemeCalendar(year, month, day, Color.parseColor(color), ""));
            }
        }
        mCalendarView.setSchemeDate(map);
    }

    /**
     * 获取一个背景对象
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        // Builds a marked day with the given color; status() always passes empty scheme text.
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    /**
     * Formats the month as "MM" in the default time zone, then parses it, so "03" becomes 3 (range
     * 1 to 12).
     */
    public static int getMonth(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM");
        return Integer.valueOf(dateFormat.format(date));
    }
}
