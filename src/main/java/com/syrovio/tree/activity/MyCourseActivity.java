/*
 * Lists the signed-in user's courses in a paged, pull-to-refresh RecyclerView, showing each
 * course's name, remaining count and total lessons. initView sets up the refresh and load-more
 * listeners and starts the first request before building the adapter over mList. getData posts the
 * page number with a fixed limit of 10 and, on status 200, replaces or extends mList and toggles
 * the empty-state text. Paging here starts at 0, unlike the bill list, and a refresh resets the
 * page to 0.
 */
package com.syrovio.tree.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.MyCourseBean;
import com.syrovio.tree.user.UserGlobal;
import com.syrovio.tree.utils.UIDialogUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;

public class MyCourseActivity extends BaseTitleActivity {

    private SmartRefreshLayout mRefreshLayout;

    private RecyclerView mRv;
    private CommonAdapter<MyCourseBean.DataBean.ListBean> mAdapter;
    private TextView mTvNoData;
    private ArrayList<MyCourseBean.DataBean.ListBean> mList = new ArrayList<>();
    /**
     * 0-based page index sent with each request; 0 means replace the list, and any higher page
     * appends to it.
     */
    int page = 0;

    @Override
    public int getContentLayout() {
        return R.layout.activity_my_course;
    }

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setTitleMainText("我的課程");

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRv = findViewById(R.id.rv);
        mTvNoData = findViewById(R.id.tv_no_data);

        mRefreshLayout.setRefreshHeader(new MaterialHeader(this).setShowBezierWave(true));

        // getData only queues the request. Its callback uses mAdapter, which is assigned further
        // down in this method, so the response has to arrive after initView returns.
        getData();

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 0;
                getData();
                // Closes the refresh indicator at once; the list itself updates when the queued
                // request answers.
                mRefreshLayout.finishRefresh();
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // There is no end-of-data handling here: each load-more asks for the next page and
                // appends whatever comes back, including an empty list.
                page++;
                getData();
                mRefreshLayout.finishLoadMore();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRv.setLayoutManager(manager);
        mRv.setItemAnimator(new DefaultItemAnimator());
        // The adapter keeps the mList instance, so getData must change that list in place rather
        // than replace it.
        mAdapter = new CommonAdapter<MyCourseBean.DataBean.ListBean>(mContext, R.layout.item_my_course, mList) {
            @Override
            protected void convert(ViewHolder holder, MyCourseBean.DataBean.ListBean bean, int position) {
                holder.setText(R.id.tv_name, bean.getName());
                holder.setText(R.id.tv_remainder_number, bean.getRemainder_number());
                // The total count is wrapped in a fixed label, e.g. 12 becomes "共12堂課", while the
                // remaining count is shown bare.
                holder.setText(R.id.tv_total_number, "共" + bean.getTotal_number() + "堂課");
            }
        };
        mRv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void getData(){
        // Unlike the bill list, this request shows the loader itself, and both callbacks hide it.
        showLoading();
        // The common parameters come from a different fixed key than the bill requests use.
        Map<String, String> commonParams = RequestParamsUtils.getCommonParams("@!cource$#!");
        ViseHttp.POST("/api/V1/course.php")
                .addParams(commonParams)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token",UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("page", page+"")
                .addParam("limit", "10")
                .request(new ACallback<MyCourseBean>() {
                    @Override
                    public void onSuccess(MyCourseBean myCourseBean) {

                        // Only status 200 updates the list; other statuses leave the rows
                        // unchanged and just clear the loader.
                        if (myCourseBean.getStatus() == 200){
                            // Page 0 is a first load or a refresh, so earlier rows are dropped;
                            // later pages are appended in order.
                            if (page == 0) {
                                mList.clear();
                                mList.addAll(myCourseBean.getData().getList());
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mList.addAll(myCourseBean.getData().getList());
                                mAdapter.notifyDataSetChanged();
                            }
                            // The empty-state text tracks the whole list, so it shows only when no
                            // course is loaded.
                            mTvNoData.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);

                            mAdapter.notifyDataSetChanged();
                        }

                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        // A failed request shows a generic failure dialog and keeps the rows
                        // already shown.
                        UIDialogUtils.showUIDialog(mContext,getString(R.string.comment_resp_fail));
                    }
                });
    }
}
