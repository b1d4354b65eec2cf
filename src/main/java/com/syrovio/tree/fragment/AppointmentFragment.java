/*
 * Shows the logged-in user's courses as a paged list that can be filtered by one of the user's
 * students, and sends each course row to booking or renewal. initView wires the list adapter
 * first, then getData fills mList from course.php using the shared page and student_id fields.
 * Pull-to-refresh sets page back to 1, and load-more increments it. getBabyData fills babyList
 * from student.php; the options picker built in initOp reads babyList by index, sets student_id
 * and reloads from page 1. A SucEvent also reloads page 1, and both requests do nothing while the
 * user is logged out.
 */
package com.syrovio.tree.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;
import com.syrovio.tree.activity.BookingActivity;
import com.syrovio.tree.activity.ContinueBookingActivity;
import com.syrovio.tree.activity.ReservationActivity;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.BabyBean;
import com.syrovio.tree.entity.MyCourseBean;
import com.syrovio.tree.event.SucEvent;
import com.syrovio.tree.user.UserGlobal;
import com.syrovio.tree.utils.UIDialogUtils;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vise.xsnow.event.IEvent;
import com.vise.xsnow.event.Subscribe;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Map;

import tech.com.commoncore.base.BaseTitleFragment;

public class AppointmentFragment extends BaseTitleFragment {


    /**
     * Backed by mList, which getData clears or appends to in place; the adapter learns of changes
     * only through notifyDataSetChanged.
     */
    private CommonAdapter<MyCourseBean.DataBean.ListBean> mAdapter;
    SmartRefreshLayout mRefreshLayout;
    private TextView tvNoData, tvTitle;
    private RecyclerView rv;
    private OptionsPickerView pvOptions;
    /**
     * After a successful student reply, index 0 is the added entry with an empty student_id and
     * the rest are the server's students, so picker index options1 maps straight into this list.
     */
    private ArrayList<BabyBean.DataBean.ListBean> babyList = new ArrayList<>();

    @Override
    public int getContentLayout() {
        return R.layout.fragment_appointment;
    }

    @Override
    public void setTitleBar(TitleBarView mTitleBar) {
        mTitleBar.setTitleMainText("預約")
                .setTextColor(Color.WHITE)
                .setRightText("我的預約")
                .setOnRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, ReservationActivity.class));
                    }
                })
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Rows for the adapter. It stays the same list object because showRv hands it to the adapter
     * only once.
     */
    private ArrayList<MyCourseBean.DataBean.ListBean> mList = new ArrayList<>();

    /**
     * Next page to request, where 1 means start over. Each filter change, refresh and SucEvent
     * sets it back to 1 before calling getData.
     */
    int page = 1;
    /**
     * Student filter sent with each course request. It is empty until a picker choice, and picking
     * the leading added entry sets it back to empty.
     */
    String student_id = "";

    @Override
    public void initView(Bundle savedInstanceState) {
        tvNoData = mContentView.findViewById(R.id.tv_no_data);
        tvTitle = mContentView.findViewById(R.id.tv_title);
        rv = mContentView.findViewById(R.id.rv);
        mRefreshLayout = mContentView.findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(true));
        // showRv must run before getData, because the course callback calls
        // mAdapter.notifyDataSetChanged and mAdapter is assigned only in showRv.
        showRv();
        getData();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down restarts paging and reloads the students in mode 0, which refreshes
                // the picker list without opening it; the current student_id filter is kept.
                page = 1;
                getData();
                getBabyData(0);
                mRefreshLayout.finishRefresh();
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: after page 1 is shown, the first load-more asks for page 2 with limit
                // 10, and getData appends its rows.
                page++;
                getData();
                mRefreshLayout.finishLoadMore();
            }
        });
        // The picker must exist before anything can call pvOptions.show, which getBabyData does in
        // any mode but 0 and the title click does directly.
        initOp();
        getBabyData(0);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty babyList means no student reply has filled it yet, so this fetches in
                // mode 1 and lets the callback open the picker once the list is filled.
                if (babyList.size() > 0) {
                    pvOptions.show();
                } else {
                    getBabyData(1);
                }
            }
        });
    }

    /**
     * Loads the logged-in user's students. Each mode rebuilds babyList; any mode but 0 then opens the
     * picker. Nothing happens when logged out, or when the answer has
     * no students.
     */
    private void getBabyData(final int mode) {
        if (!UserGlobal.getUserImp().isLogin()) {
            return;
        }
        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!student$#!");
        ViseHttp.POST("/api/V1/student.php")
                .addParams(params)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .request(new ACallback<BabyBean>() {
                    @Override
                    public void onSuccess(BabyBean data) {
                        // A non-200 status leaves babyList as it was, so earlier entries stay
                        // usable by the picker, and no dialog is shown.
                        if (data.getStatus() == 200) {
                            if (data.getData().getList().size() > 0) {
                                babyList.clear();
                                // The added entry goes first, which puts the server's students at
                                // picker indexes 1 and up.
                                babyList.add(new BabyBean.DataBean.ListBean("", "全部寶寶"));
                                babyList.addAll(data.getData().getList());
                                if (mode != 0) {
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
     * Posts for one page of the current user's courses, ten rows per page and filtered by
     * student_id, then merges the reply into mList according to page. A non-200 status only hides
     * the loading view, while a failed request also shows a dialog.
     */
    private void getData() {
        if (!UserGlobal.getUserImp().isLogin()) {
            return;
        }
        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!cource$#!");
        ViseHttp.POST("/api/V1/course.php")
                .addParams(params)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("page", "" + page)
                .addParam("limit", "10")
                .addParam("student_id", student_id)
                .addParam("appoint", "")
                .request(new ACallback<MyCourseBean>() {
                    @Override
                    public void onSuccess(MyCourseBean data) {
                        if (data.getStatus() == 200) {
                            // Page 1 replaces the rows and shows the no-data label only when this
                            // first page is empty. Example: page 1 with 10 rows followed by page 2
                            // with 3 rows leaves 13 rows.
                            if (page == 1) {
                                mList.clear();
                                mList.addAll(data.getData().getList());
                                mAdapter.notifyDataSetChanged();
                                if (data.getData().getList().size() == 0) {
                                    tvNoData.setVisibility(View.VISIBLE);
                                } else {
                                    tvNoData.setVisibility(View.GONE);
                                }
                            } else {
                                // Later pages only append, so an empty later page leaves mList and
                                // the no-data label unchanged.
                                if (data.getData().getList().size() > 0) {
                                    mList.addAll(data.getData().getList());
                                }
                                mAdapter.notifyDataSetChanged();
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
     * Builds the vertical list and its row binder over mList. Each row's colour, texts and click
     * target come from the course bound to it.
     */
    private void showRv() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rv.setLayoutManager(manager);
        rv.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CommonAdapter<MyCourseBean.DataBean.ListBean>(mContext, R.layout.item_appointment, mList) {
            @Override
            protected void convert(ViewHolder holder, final MyCourseBean.DataBean.ListBean bean, int position) {
                LinearLayout llItem = holder.getView(R.id.ll_item);
                // Color.parseColor throws IllegalArgumentException on text it cannot parse, so
                // like the text color below this requires a non-empty color with a '#'.
                if (!TextUtils.isEmpty(bean.getColor()) && bean.getColor().contains("#")) {
                    llItem.setBackgroundColor(Color.parseColor(bean.getColor()));
                }

                holder.setText(R.id.tv_title, bean.getName());
                holder.setText(R.id.tv_name, bean.getCn_name());
                holder.setText(R.id.tv_num, bean.getDone_number() + "");
                holder.setText(R.id.tv_total_number, bean.getTotal_number());
                holder.setText(R.id.tv_not_book, bean.getUnselected_number());
                holder.setText(R.id.tv_date, "課程到期日期：" + bean.getLast_book_date());
                if (!TextUtils.isEmpty(bean.getColor()) && bean.getColor().contains("#")) {
                    holder.setTextColor(R.id.tv_toAppointment, Color.parseColor(bean.getColor()));
                }
                bean.getAppoint().equals("0");
                // A course whose unselected_number is "0" has no lessons left to book, so its
                // action reads as a renewal; any other value invites booking.
                if (bean.getUnselected_number().equals("0")) {
                    holder.setText(R.id.tv_toAppointment, "續堂 >");
                } else {
                    holder.setText(R.id.tv_toAppointment, "去預約 >");
                }
                // The click repeats the unselected_number test. "0" opens ContinueBookingActivity
                // with the course, time, price, student and lesson count; otherwise
                // BookingActivity opens with the course and remaining count, but only when appoint
                // is not "0". A row with lessons left and appoint "0" therefore does nothing when
                // tapped.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //預約課程
                        if (bean.getUnselected_number().equals("0")) {
                            //不可預約，續堂
                            Intent intent = new Intent(mContext, ContinueBookingActivity.class);
                            intent.putExtra("title", bean.getName());
                            intent.putExtra("course_id", bean.getCourse_id());
                            intent.putExtra("time", bean.getClass_time());
                            intent.putExtra("price", bean.getPrice());
                            intent.putExtra("student", bean.getCn_name());
                            intent.putExtra("lesson_num", bean.getLesson_num());
                            intent.putExtra("student_id", bean.getStudent_id());
                            startActivity(intent);
                        } else {
                            //可預約
                            if (!bean.getAppoint().equals("0")) {
                                Intent intent = new Intent(mContext, BookingActivity.class);
                                intent.putExtra("title", bean.getName());
                                intent.putExtra("course_id", bean.getCourse_id());
                                intent.putExtra("unselected_number", bean.getUnselected_number());
                                startActivity(intent);
                            }
                        }
                    }
                });
            }
        };
        rv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the one-column student picker once; its selection callback is the only place that
     * changes student_id.
     */
    private void initOp() {
        pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes babyList directly, so the order built in getBabyData decides
                // which student is chosen. The title shows the chosen name, and the course list
                // restarts at page 1 for that student.
                String tx = babyList.get(options1).getPickerViewText();
                tvTitle.setText(tx);
                student_id = babyList.get(options1).getStudent_id();
                page = 1;
                getData();
            }
        })
                .setTitleText("")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE)
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("確認")//确认按钮文字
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
        // babyList is only ever cleared and refilled, never reassigned, so the list given to the
        // picker here stays the same object that getBabyData later fills.
        pvOptions.setPicker(babyList);
    }

    /**
     * Reloads the first page of courses with the current student filter whenever a SucEvent
     * arrives, and ignores every other event type.
     */
    @Subscribe
    public void onEvent(IEvent event) {
        if (event instanceof SucEvent) {
            page = 1;
            getData();
        }
    }
}
