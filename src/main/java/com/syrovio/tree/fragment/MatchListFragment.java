/*
 * Shows competitions as a two-column grid of square poster cards and lets a logged-in user open a
 * sign-up popup for one of them. initView reads the arguments, sizes the cards from the screen
 * width, starts the competition request, builds the adapter over mMatchList, and fetches the
 * user's students into babyList. Pull-to-refresh repeats both requests. Each successful response
 * replaces its list's contents in place, so the adapter, and any popup opened later, see the new
 * data through the same list objects.
 */
package com.syrovio.tree.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;
import com.syrovio.tree.activity.LoginActivity;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.BabyBean;
import com.syrovio.tree.entity.MatchListBean;
import com.syrovio.tree.user.UserGlobal;
import com.syrovio.tree.utils.UIDialogUtils;
import com.syrovio.tree.widget.CommentPopup;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Map;

import tech.com.commoncore.base.BaseTitleFragment;
import tech.com.commoncore.manager.GlideManager;
import tech.com.commoncore.utils.OnNoDoubleClickListener;

//报名 match
public class MatchListFragment extends BaseTitleFragment {


    String filter_category_id = "";
    /**
     * Read from the "type" argument in initView and passed unchanged to CommentPopup when the
     * sign-up button is tapped.
     */
    String type = "";
    int page = 0;

    //比赛列表数据列表
    private ArrayList<MatchListBean.DataBean.ListBean> mMatchList = new ArrayList<>();
    //比赛列表
    private CommonAdapter<MatchListBean.DataBean.ListBean> mMatchAdapter;

    /**
     * Usable grid width in pixels: the display width minus 20dp, set once in initView. Each card
     * image is half of this value on both sides.
     */
    int widthPixels = 0;


    /**
     * Students of the logged-in user, filled by getBabyData and handed to every CommentPopup. It
     * is filled only while a user is logged in.
     */
    private ArrayList<BabyBean.DataBean.ListBean> babyList = new ArrayList<>();

    /**
     * Stores the type under the "type" key, which initView reads back with getString.
     */
    public static MatchListFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        MatchListFragment fragment = new MatchListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getContentLayout() {
        return R.layout.fragment_course;
    }



    SmartRefreshLayout mRefreshLayout;
    RecyclerView rv;

    private TextView tvNoData;

    @Override
    public void initView(Bundle savedInstanceState) {

        tvNoData = mContentView.findViewById(R.id.tv_no_data);

        mRefreshLayout = mContentView.findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(true));


        rv = mContentView.findViewById(R.id.rv);


        filter_category_id = (String) getArguments().getSerializable("filter_category_id");
        type = getArguments().getString("type");
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: a 1080 px wide screen at density 3 gives 1080 - 60 = 1020, so each square image
        // becomes 510 x 510 px.
        widthPixels = dm.widthPixels - DensityUtil.dp2px(20);
        // The request starts before showMatchRv assigns mMatchAdapter, and its success callback
        // calls notifyDataSetChanged on that adapter. The response must therefore be delivered
        // after this method has built it.
        getMatch();
        showMatchRv();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getMatch();
                getBabyData();
                // finishRefresh runs as soon as both requests are sent, so the refresh header
                // closes without waiting for either response.
                mRefreshLayout.finishRefresh();
            }
        });
        //获取学生列表
        getBabyData();

    }

    @Override
    public void setTitleBar(TitleBarView mTitleBar) {

    }


    private void showMatchRv() {
        // Two spans per row, matching the half-width image size set in convert.
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        rv.setLayoutManager(manager);
        rv.setItemAnimator(new DefaultItemAnimator());

        mMatchAdapter = new CommonAdapter<MatchListBean.DataBean.ListBean>(mContext, R.layout.item_course, mMatchList) {
            @Override
            protected void convert(ViewHolder holder, final MatchListBean.DataBean.ListBean matchBean, int position) {
                // The shared item layout has a title row, which competition cards hide.
                holder.setVisible(R.id.ll_title, false);
                ImageView view = holder.getView(R.id.img);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Width and height are both widthPixels / 2, which makes the poster square.
                // Integer division drops an odd pixel, so 1021 gives 510.
                layoutParams.width = widthPixels / 2;
                layoutParams.height = widthPixels / 2;
                view.setLayoutParams(layoutParams);
                // A null or empty poster is turned into "", so loadImg never receives null.
                GlideManager.loadImg(TextUtils.isEmpty(matchBean.getPoster()) ? "" : matchBean.getPoster(), view, 10);

                holder.setText(R.id.tv_name_cn, matchBean.getTopic());
                holder.setText(R.id.tv_title, matchBean.getName());
                holder.setOnClickListener(R.id.tv_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a login, the button opens LoginActivity instead of the popup.
                        // babyList is only refilled when initView or a pull-to-refresh runs
                        // getBabyData again.
                        if (!UserGlobal.getUserImp().isLogin()) {
                            startActivity(new Intent(mContext, LoginActivity.class));
                            return;
                        }
                        // The popup gets this card's match id and the babyList instance itself, so
                        // it sees whatever students the latest successful getBabyData stored.
                        new XPopup.Builder(mContext).moveUpToKeyboard(false).asCustom(new CommentPopup(mContext, type, "", matchBean.getMatch_id(),  null,babyList)).show();
                    }
                });
                // Tapping anywhere else on the card only shows a fixed dialog.
                // OnNoDoubleClickListener filters out rapid repeat taps.
                holder.itemView.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        UIDialogUtils.showUIDialog(mContext, "功能處理中，敬請期待");
                    }
                });

            }
        };
        rv.setAdapter(mMatchAdapter);
        mMatchAdapter.notifyDataSetChanged();


    }

    /**
     * Posts only the common parameters, with no customer_id or token, so the list loads whether or
     * not anyone is logged in.
     */
    private void getMatch() {
        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!match$#!");


        ViseHttp.POST("/api/V1/match.php").addParams(params).request(new ACallback<MatchListBean>() {
            @Override
            public void onSuccess(MatchListBean data) {
                // Only status 200 replaces the list. Any other status keeps the current cards and
                // just hides the loading indicator.
                if (data.getStatus() == 200) {
                    // Clearing and refilling the same list object keeps the adapter bound to
                    // mMatchList.
                    mMatchList.clear();
                    mMatchList.addAll(data.getData().getList());
                    mMatchAdapter.notifyDataSetChanged();
                }
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A failed request leaves mMatchList unchanged and shows a generic failure dialog.
                hideLoading();
                UIDialogUtils.showUIDialog(mContext, mContext.getString(R.string.comment_resp_fail));
            }
        });
    }


    private void getBabyData() {
        // With no logged-in user this returns before showLoading, so no request is sent and no
        // indicator appears.
        if (!UserGlobal.getUserImp().isLogin()) {
            return;
        }
        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!student$#!");

        ViseHttp.POST("/api/V1/student.php").addParams(params)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .request(new ACallback<BabyBean>() {
                    @Override
                    public void onSuccess(BabyBean data) {
                        // A non-200 reply or an empty list keeps the previous babyList rather than
                        // clearing it. For example, a reply with zero students leaves the earlier
                        // entries in place.
                        if (data.getStatus() == 200 && data.getData().getList().size() > 0) {
                            babyList.clear();
                            babyList.addAll(data.getData().getList());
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
}
