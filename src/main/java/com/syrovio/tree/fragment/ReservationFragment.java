/*
 * Shows a refreshable list of the current user's appointments, filtered by a status given at
 * creation and by a student id that arrives later through an event. initView builds the adapter
 * over the shared mList before the first fetch, so getData can refill that list and notify the
 * adapter. A pull-to-refresh or a SendIdEvent repeats the same request with the current filters. A
 * row may show a leave button that, after a confirmation dialog, posts a leave request for that
 * appointment and reports the server's answer in a dialog.
 */
package com.syrovio.tree.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.syrovio.tree.R;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.CommentBean;
import com.syrovio.tree.entity.ReservationBean;
import com.syrovio.tree.event.SendIdEvent;
import com.syrovio.tree.user.UserGlobal;
import com.syrovio.tree.utils.UIDialogUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vise.xsnow.event.IEvent;
import com.vise.xsnow.event.Subscribe;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Map;

import tech.com.commoncore.base.BaseFragment;

public class ReservationFragment extends BaseFragment {
    /**
     * Backing list handed to mAdapter; getData clears and refills this same instance so the
     * adapter keeps seeing its data.
     */
    private ArrayList<ReservationBean.DataBean.ListBean> mList = new ArrayList<>();
    private CommonAdapter<ReservationBean.DataBean.ListBean> mAdapter;
    /**
     * Status filter read from the arguments in initView and sent unchanged with every list
     * request.
     */
    String status = "";
    RecyclerView rv;
    private SmartRefreshLayout refreshLayout;
    private TextView tvNoData;
    /**
     * Student filter, an empty string until a SendIdEvent supplies an id; every later fetch,
     * refreshes included, then sends that id.
     */
    String student_id = "";

    /**
     * Stores the filter under the "status" key in the arguments bundle, the same key initView
     * reads back.
     */
    public static ReservationFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("status", type);
        ReservationFragment fragment = new ReservationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_reservation;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        refreshLayout = mContentView.findViewById(R.id.refreshLayout);
        rv = mContentView.findViewById(R.id.rv);


        //设置 Header 为 Material风格
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(true));
        tvNoData = mContentView.findViewById(R.id.tv_no_data);
        // getSerializable works here because the value was stored as a String, which is
        // Serializable.
        status = (String) getArguments().getSerializable("status");
        // showRv must run before getData, because the success callback calls
        // mAdapter.notifyDataSetChanged and mAdapter is only created in showRv.
        showRv();
        showLoading();
        getData();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-to-refresh shows the loading indicator again and re-sends the request
                // with the current status and student id.
                showLoading();
                getData();
                refreshlayout.finishRefresh();
            }
        });
    }

    private void getData() {
        // Common parameters are built from a fixed key string, then the user's customer id and
        // token and both filters are added; book_date is always sent empty.
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!appointment$#!");
        PostRequest postRequest = ViseHttp.POST("/api/V1/appointment.php").addParams(params)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("student_id", student_id)
                .addParam("status", status)
                .addParam("book_date", "");
        postRequest.request(new ACallback<ReservationBean>() {
            @Override
            public void onSuccess(ReservationBean data) {
                // Only status 200 updates the list; clearing first makes each fetch replace the
                // rows rather than append to them.
                if (data.getStatus() == 200) {
                    mList.clear();
                    mList.addAll(data.getData().getList());
                    mAdapter.notifyDataSetChanged();
                    // An empty result leaves the list blank and shows the no-data text instead.
                    if (mList.size() > 0) {
                        tvNoData.setVisibility(View.GONE);
                    } else {
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any other status shows the server's message; the loading indicator is hidden
                    // after either branch.
                    UIDialogUtils.showUIDialog(mContext, data.getMsg());
                }
                hideLoading();

            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A transport failure shows a generic message from resources, not errMsg.
                hideLoading();
                UIDialogUtils.showUIDialog(mContext, mContext.getString(R.string.comment_resp_fail));
            }
        });
    }

    private void showRv() {

        LinearLayoutManager manager = new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false);
        rv.setLayoutManager(manager);
        rv.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CommonAdapter<ReservationBean.DataBean.ListBean>(mContext, R.layout.item_reservation, mList) {

            @Override
            protected void convert(ViewHolder holder, ReservationBean.DataBean.ListBean bean, int position) {
                // Joins date, weekday, start and end time and length into one line; for example, a
                // start of 10:00, an end of 11:00 and a length of 60 give "... 10:00-11:00 60分鐘"
                // after the date and weekday.
                holder.setText(R.id.tv_time, bean.getBook_date() + " " + bean.getWeek() + " " + bean.getStart_time() + "-" + bean.getTime_end() + " " + bean.getLong_time() + "分鐘");
                holder.setText(R.id.tv_name, bean.getName());
                holder.setText(R.id.tv_teacher, "老師：" + bean.getTeacher());
                holder.setText(R.id.tv_from, bean.getFrom());
                // The custom color is applied only when the value is non-empty and contains '#';
                // otherwise the layout's own color is left in place.
                if (!TextUtils.isEmpty(bean.getFrom_color()) && bean.getFrom_color().contains("#")) {
                    holder.setTextColor(R.id.tv_from, Color.parseColor(bean.getFrom_color()));
                }
                // The count view is hidden for every row.
                holder.setVisible(R.id.tv_num, false);
                holder.setText(R.id.tv_address, "中心：" + bean.getPlace());
                holder.setText(R.id.tv_status, bean.getStatus_name());
                holder.setText(R.id.tv_student_name, bean.getStudent());
                holder.setTextColor(R.id.tv_status, Color.parseColor(bean.getStatus_color()));
                // The leave button appears only when the leave flag is exactly "1".
                if (bean.getLeave().equals("1")) {
                    holder.setVisible(R.id.tv_btn, true);
                } else {
                    holder.setVisible(R.id.tv_btn, false);
                }
                // The listener is set on each bind, so it captures the bean now bound to this
                // holder rather than one from an earlier row.
                holder.setOnClickListener(R.id.tv_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIDialogUtils.showCommonDialog(mContext, "是否提交請假申請", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs only after the user confirms the dialog, sending this row's
                                // appointment id.
                                upData(bean.getAppointment_id());
                            }
                        }).show();
                    }
                });
            }
        };
        rv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Posts to the same endpoint as getData, but with the appointment id and method "leave"
     * instead of the list filters.
     */
    private void upData(String id) {
        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!appointment$#!");
        PostRequest postRequest = ViseHttp.POST("/api/V1/appointment.php").addParams(params)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("appointment_id", id)
                .addParam("method", "leave");
        postRequest.request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean data) {
                // This response counts status 1 as success, unlike the list request, which expects
                // 200.
                if (data.getStatus() == 1) {
                    UIDialogUtils.showUIDialog(mContext, "已成功提交請假申請");
                } else {
                    UIDialogUtils.showUIDialog(mContext, data.getMsg());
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
     * Receives events posted through the event bus; only SendIdEvent is handled and any other
     * event is ignored.
     */
    @Subscribe
    public void onEvent(IEvent iEvent) {
        if (iEvent instanceof SendIdEvent) {
            // Stores the new student id before fetching, so getData and later refreshes all filter
            // by it.
            student_id = ((SendIdEvent) iEvent).getId();
            getData();
        }
    }
}
