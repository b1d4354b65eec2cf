/*
 * Leave-application list for one status, shown in a pull-to-refresh RecyclerView. newInstance
 * stores the status in the arguments. initView builds the adapter before loading so replies have a
 * list to fill, then requests both the student list and the leave records. getData replaces the
 * shared mList with the server's records for that status and the current student_id, and a
 * SendIdEvent changes that id and reloads.
 */
package com.syrovio.tree.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrovio.tree.R;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.BabyBean;
import com.syrovio.tree.entity.LeaveRecordBean;
import com.syrovio.tree.event.SendIdEvent;
import com.syrovio.tree.user.UserGlobal;
import com.syrovio.tree.utils.UIDialogUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.vise.xsnow.event.IEvent;
import com.vise.xsnow.event.Subscribe;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Map;

import tech.com.commoncore.base.BaseFragment;

public class LeaveRecordFragment extends BaseFragment {
    private RecyclerView rv;
    private CommonAdapter<LeaveRecordBean.DataBean.ListBean> mSAdapter;
    private ArrayList<BabyBean.DataBean.ListBean> babyList = new ArrayList<>();
    private ArrayList<LeaveRecordBean.DataBean.ListBean> mList = new ArrayList<>();
    SmartRefreshLayout mRefreshLayout;
    private TextView tvNotData;
    int widthPixels=0 ;
    /**
     * Empty until a SendIdEvent arrives, so the first load is sent with an empty student filter.
     */
    String student_id="";
    /**
     * Status filter read from the fragment arguments and sent as the "status" parameter of each
     * leave request.
     */
    String type="";
    /**
     * The status goes into the arguments Bundle so that it survives the system recreating the
     * fragment.
     */
    public static LeaveRecordFragment newInstance(String type) {
        Bundle bundle=new Bundle();
        bundle.putString("type", type);
        LeaveRecordFragment mFragment = new LeaveRecordFragment();
        mFragment.setArguments(bundle);
        return mFragment;
    }
    @Override
    public int getContentLayout() {
        return R.layout.fragment_leave_record;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
         rv=mContentView.findViewById(R.id.rv);
        mRefreshLayout = mContentView.findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(true));
        tvNotData=mContentView.findViewById(R.id.tv_not_data);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen width minus a 20dp margin, e.g. a 1080 px wide screen at density 3 gives 1080 -
        // 60 = 1020.
        widthPixels =metrics.widthPixels-DensityUtil.dp2px(20);
        type=getArguments().getString("type");
        // The adapter must exist before getData runs, because its success callback calls
        // notifyDataSetChanged on it.
        showRv();
        getBabyData();
        showLoading("");
        getData();
        // Pull-to-refresh reruns the same request. finishRefresh is called right away, so the
        // header closes while the loading indicator tracks the request.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                showLoading("");
                getData();
                mRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Posts the shared parameters with the customer id, token, student id and status, using method
     * leaveApplyments. On status 200 the list is cleared and refilled in place, because the
     * adapter holds a reference to mList. The empty-state text shows only when the new list has no
     * entries, and the loading indicator is hidden on every path.
     */
    private void getData(){
        Map<String, String> paramsMap = RequestParamsUtils.getCommonParams("@!appointment$#!");
        ViseHttp.POST("/api/V1/appointment.php")
                .addParams(paramsMap)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("student_id", student_id)
                .addParam("status", type)
                .addParam("method","leaveApplyments")
                .request(new ACallback<LeaveRecordBean>() {
                    @Override
                    public void onSuccess(LeaveRecordBean data) {
                        if (data.getStatus()==200){
                            mList.clear();
                            mList.addAll(data.getData().getList());
                            mSAdapter.notifyDataSetChanged();
                            if (data.getData().getList().size()>0){
                                tvNotData.setVisibility(View.GONE);
                            }else {
                                tvNotData.setVisibility(View.VISIBLE);
                            }
                        }else {
                            UIDialogUtils.showUIDialog(mContext,data.getMsg());
                        }
                        hideLoading();
                    }
                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext,mContext.getString(R.string.comment_resp_fail));
                    }
                });
    }

    private void showRv() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(manager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // Binds one leave record per row. Each color from the server is applied only when it is
        // non-empty and contains "#", since Color.parseColor throws IllegalArgumentException on
        // strings it cannot parse.
        mSAdapter = new CommonAdapter<LeaveRecordBean.DataBean.ListBean>(mContext, R.layout.item_leave_record, mList) {
            @Override
            protected void convert(ViewHolder holder, LeaveRecordBean.DataBean.ListBean bean, int position) {
                holder.setText(R.id.tv_from ,bean.getFrom());
                String color=bean.getFrom_color();
                if (!TextUtils.isEmpty(color)&&color.contains("#")){
                    holder.setTextColor(R.id.tv_from,Color.parseColor(color));
                }
                holder.setText(R.id.tv_leave_status_name ,bean.getLeave_status_name());
                String color2=bean.getLeave_status_color();
                if (!TextUtils.isEmpty(color2)&&color2.contains("#")){
                    holder.setTextColor(R.id.tv_leave_status_name,Color.parseColor(color2));
                }
                holder.setText(R.id.tv_title ,bean.getName());
                holder.setText(R.id.tv_status_name ,bean.getStatus_name());
                if (!TextUtils.isEmpty(bean.getStatus_color())&&bean.getStatus_color().contains("#")){
                    holder.setTextColor(R.id.tv_status_name,Color.parseColor(bean.getStatus_color()));
                }
                holder.setText(R.id.tv_teacher,bean.getTeacher());
                holder.setText(R.id.tv_address ,bean.getPlace());
                holder.setText(R.id.tv_name ,bean.getStudent());
                // Joins the schedule into one line, e.g. start 10:00, end 11:00 and length 60 give
                // "... 10:00-11:00  60分鐘" after the date and weekday.
                holder.setText(R.id.tv_date ,bean.getBook_date()+"  "+bean.getWeek()+"  "+bean.getStart_time()+"-"+bean.getTime_end()+"  "+bean.getLong_time()+"分鐘");

            }
        };
        rv.setAdapter(mSAdapter);
        mSAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the customer's students into babyList. The stored list is replaced only when the reply
     * has status 200 and at least one entry, so an empty reply keeps the previous list.
     */
    private void getBabyData() {
        showLoading();
        Map<String, String> paramsMap = RequestParamsUtils.getCommonParams("@!student$#!");
        ViseHttp.POST("/api/V1/student.php")
                .addParams(paramsMap)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .request(new ACallback<BabyBean>() {
                    @Override
                    public void onSuccess(BabyBean data) {
                        if (data.getStatus()==200) {
                            if (data.getData().getList().size() > 0) {
                               babyList.clear();
                               babyList.addAll(data.getData().getList());
                            }
                        }
                        hideLoading();
                    }
                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext,mContext.getString(R.string.comment_resp_fail));
                    }
                });
    }

    @Subscribe
    public void onEvent(IEvent event) {
          if (event instanceof SendIdEvent) {
              student_id=((SendIdEvent) event).getId();
              getData();
        }

    }
}
