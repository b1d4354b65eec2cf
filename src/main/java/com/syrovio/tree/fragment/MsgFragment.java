/*
 * Loads the current user's message lists, shows one tab's messages with an unread marker, and
 * marks a message read when it is tapped. initView reads the type argument and the stored
 * credentials, starts getData, then sets up the RecyclerView for its tab. getData fills that tab's
 * list, toggles the empty-state text and broadcasts both unread counts as a MsgNumEvent. upData
 * calls the read endpoint and, on success, updates one bean and redraws one row. Pull-to-refresh
 * and a ChangeEvent with num 1 both run getData again.
 */
package com.syrovio.tree.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrovio.tree.R;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.CommentBean;
import com.syrovio.tree.entity.MsgBean;
import com.syrovio.tree.event.ChangeEvent;
import com.syrovio.tree.event.MsgNumEvent;
import com.syrovio.tree.user.UserGlobal;
import com.syrovio.tree.utils.UIDialogUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.event.IEvent;
import com.vise.xsnow.event.Subscribe;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Map;

import tech.com.commoncore.base.BaseFragment;
import tech.com.commoncore.manager.GlideManager;

/**
 * Message list for one tab: type "0" shows public messages, and any other value shows private
 * ones. Both tabs share mRvMsg and tvNoData. Only the adapter for the chosen tab is ever
 * created.
 */
public class MsgFragment extends BaseFragment {

    private SmartRefreshLayout mRefreshLayout;
    //消息列表
    private RecyclerView mRvMsg;
    //公共消息数据列表
    private ArrayList<MsgBean.DataBean.PublicBean> mPublicList = new ArrayList<>();


    //私人消息数据列表
    private ArrayList<MsgBean.DataBean.PrivateBean> mPrivateList = new ArrayList<>();

    /**
     * Every use of this adapter sits behind a type "0" check, because it stays null on the private
     * tab.
     */
    private CommonAdapter<MsgBean.DataBean.PublicBean> mAdapter;
    /**
     * Used only in the branches where type is not "0", which is the only case that creates it.
     */
    private CommonAdapter<MsgBean.DataBean.PrivateBean> mPrivateAdapter;

    private TextView tvNoData;

    /**
     * Stores type as a String argument. initView reads it back with getSerializable, which returns
     * that same String.
     */
    public static MsgFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        MsgFragment fragment = new MsgFragment();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Tab selector from the arguments. initView, getData and upData compare it with "0" to choose
     * which list and adapter to touch.
     */
    String type = "";

    /**
     * Credentials sent by getData. They stay "" when no user was logged in at initView, and are
     * refreshed from the current user on a ChangeEvent.
     */
    String customer_id = "", token = "";

    @Override
    public int getContentLayout() {
        return R.layout.fragment_msg;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRefreshLayout = mContentView.findViewById(R.id.smartLayout_rootFastLib);
        mRvMsg = mContentView.findViewById(R.id.rv);
        tvNoData = mContentView.findViewById(R.id.tv_no_data);
        mRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(true));

        type = (String) getArguments().getSerializable("type");

        // Credentials are cached once here. Pull-to-refresh reuses these cached values, and only
        // onEvent reloads them from UserGlobal.
        if (UserGlobal.getUserImp().isLogin()) {
            customer_id = UserGlobal.getUserImp().getCurrentUser().getCustomer_id();
            token = UserGlobal.getUserImp().getCurrentUser().getToken();
        }

        // Both branches make the same call, so the request goes out for every type.
        if (type.equals("1")) {
            getData(customer_id, token);
        } else {
            getData(customer_id, token);
        }


        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData(customer_id, token);
                // finishRefresh closes the header right away instead of waiting for getData's
                // response.
                mRefreshLayout.finishRefresh();

            }
        });

        // getData was already sent before this adapter exists. Its success callback calls
        // notifyDataSetChanged on mAdapter or mPrivateAdapter, so the response must arrive after
        // the adapter is built here.
        if (type.equals("0")) {
            showPublicRv();
        } else {
            showPrivateRv();
        }

    }

    private void showPrivateRv() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRvMsg.setLayoutManager(manager);
        mRvMsg.setItemAnimator(new DefaultItemAnimator());
        mPrivateAdapter = new CommonAdapter<MsgBean.DataBean.PrivateBean>(mContext, R.layout.item_news, mPrivateList) {
            @Override
            protected void convert(ViewHolder holder, final MsgBean.DataBean.PrivateBean msgBean, int position) {
                holder.setText(R.id.tv_time, msgBean.getDate() + " " + msgBean.getTime());
                holder.setText(R.id.tv_title, msgBean.getTitle());
                holder.setText(R.id.tv_content, msgBean.getContent());
                // The unread marker shows for any read_status other than 1, while a tap sends a
                // read request only when it is 0. For example, a status of 2 keeps the marker, but
                // tapping does nothing.
                holder.setVisible(R.id.view, msgBean.getRead_status() != 1);
                GlideManager.loadImg(R.mipmap.news2, holder.getView(R.id.img));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (msgBean.getRead_status() == 0) {
                            // position is the adapter position captured at bind time. It is handed
                            // back to notifyItemChanged once the request succeeds.
                            upData(msgBean.getId(), position, msgBean, null);
                        }
                    }
                });
            }
        };
        mRvMsg.setAdapter(mPrivateAdapter);
    }

    /**
     * 标记消息为已读
     * @param id 消息id
     */
    private void upData(String id, int position, MsgBean.DataBean.PrivateBean privateBean, MsgBean.DataBean.PublicBean publicBean) {

        // Sends the single message id as message_ids, with credentials read fresh from UserGlobal
        // rather than the cached fields. Each caller passes exactly one non-null bean, the one
        // matching this fragment's tab.
        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!readMessage$#!");

        ViseHttp.POST("/api/V1/message/readMessage.php").addParams(params).addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("message_ids", id)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean data) {
                        // Success here is status 200, unlike getData, which expects status 1. The
                        // bean's read_status is set to 1 locally and its row is rebound, so
                        // convert hides the marker without reloading the list.
                        if (data.getStatus() == 200) {
                            if (type.equals("0")) {
                                publicBean.setRead_status(1);
                                mAdapter.notifyItemChanged(position);
                            } else {
                                privateBean.setRead_status(1);
                                mPrivateAdapter.notifyItemChanged(position);
                            }
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // On failure nothing changes locally, so the marker stays and the user can
                        // tap again.
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, mContext.getString(R.string.comment_resp_fail));
                    }
                });
    }

    private void showPublicRv() {

        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRvMsg.setLayoutManager(manager);
        mRvMsg.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CommonAdapter<MsgBean.DataBean.PublicBean>(mContext, R.layout.item_news, mPublicList) {
            @Override
            protected void convert(ViewHolder holder, final MsgBean.DataBean.PublicBean msgBean, int position) {
                holder.setText(R.id.tv_time, msgBean.getDate() + " " + msgBean.getTime());
                holder.setText(R.id.tv_title, msgBean.getTitle());
                holder.setText(R.id.tv_content, msgBean.getContent());
                GlideManager.loadImg(R.mipmap.icon_new, holder.getView(R.id.img));
                // Same rule as the private tab: the marker shows unless read_status is 1.
                holder.setVisible(R.id.view, msgBean.getRead_status() != 1);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only read_status 0 triggers upData, here with privateBean null and
                        // publicBean set.
                        if (msgBean.getRead_status() == 0) {
                            upData(msgBean.getId(), position, null, msgBean);
                        }
                    }
                });
            }
        };
        mRvMsg.setAdapter(mAdapter);
    }

    /**
     * One request returns both the public and private lists. Only the list for this fragment's
     * type is copied, but the unread counts for both are broadcast.
     */
    private void getData(String customer_id, String token) {
        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!getMessageList$#!");

        ViseHttp.POST("/api/V1/message/getMessageList.php").addParams(params).addParam("customer_id", customer_id)
                .addParam("token", token)
                .request(new ACallback<MsgBean>() {
                    @Override
                    public void onSuccess(MsgBean data) {
                        // Success needs status 1 and non-null data. Otherwise the list, the
                        // empty-state text and the unread counts are all left as they were.
                        if (data.getStatus() == 1 && data.getData() != null) {
                            if (type.equals("0")) {
                                // Clear-then-add keeps the adapter's backing list the same object.
                                mPublicList.clear();
                                mPublicList.addAll(data.getData().getPublicX());
                                mAdapter.notifyDataSetChanged();
                                // The empty-state text shows only while the chosen tab's list
                                // comes back empty.
                                tvNoData.setVisibility(data.getData().getPublicX().size() == 0 ? View.VISIBLE : View.GONE);
                            } else {
                                mPrivateList.clear();
                                mPrivateList.addAll(data.getData().getPrivateX());
                                mPrivateAdapter.notifyDataSetChanged();
                                tvNoData.setVisibility(data.getData().getPrivateX().size() == 0 ? View.VISIBLE : View.GONE);
                            }
                            // Both counts are posted after every successful load, whichever tab
                            // made the request.
                            BusManager.getBus().post(new MsgNumEvent(data.getData().getPublic_unread_count(), data.getData().getPrivate_unread_count()));
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // A failed load keeps the current rows and empty-state text and shows a
                        // generic failure dialog.
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, mContext.getString(R.string.comment_resp_fail));
                    }
                });
    }

    /**
     * Reacts only to a ChangeEvent whose num is 1, and only while a user is logged in. It reloads
     * the cached credentials and then the list. Other events, and num 1 with no login, are
     * ignored.
     */
    @Subscribe
    public void onEvent(IEvent event) {
        if (event instanceof ChangeEvent) {
            if (((ChangeEvent) event).getNum() == 1) {
                if (UserGlobal.getUserImp().isLogin()) {
                    customer_id = UserGlobal.getUserImp().getCurrentUser().getCustomer_id();
                    token = UserGlobal.getUserImp().getCurrentUser().getToken();
                    getData(customer_id, token);
                }
            }
        }
    }


}
