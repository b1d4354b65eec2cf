/*
 * Lists products of category 71 in a two-column grid, asking getCategoryProduct for ten items of
 * the current page, and reloads page 0 on pull-to-refresh. Each card has a button that opens a
 * CommentPopup for that product together with babyList. While babyList is empty, the tap fetches
 * it from student.php instead, so a later tap is needed to open the popup. mList is shared by the
 * adapter and getData, which clears it only when page is 0.
 */
package com.syrovio.tree.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.BabyBean;
import com.syrovio.tree.entity.CategoryProductBean;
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

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.manager.GlideManager;

public class MoreCourseActivity extends BaseTitleActivity {
    private CommonAdapter<CategoryProductBean.DataBean.ListBean> mAdapter;
    RecyclerView rv;
    private TextView tvNoData;
    /**
     * Sent as filter_category_id with every request; nothing in this screen changes it.
     */
    String filter_category_id = "71";
    /**
     * Pull-to-refresh sets it back to 0. getData treats 0 as a full reload and any other value as
     * an append.
     */
    int page = 0;
    /**
     * Usable screen width, set in initView as the display width minus 20 dp; each card uses half
     * of it for its square image.
     */
    int widthPixels = 0;
    private ArrayList<CategoryProductBean.DataBean.ListBean> mList = new ArrayList<>();
    SmartRefreshLayout mRefreshLayout;
    private ArrayList<BabyBean.DataBean.ListBean> babyList = new ArrayList<>();

    @Override
    public void setTitleBar(TitleBarView mTitleBarView) {
        mTitleBarView.setTitleMainText("最新課程");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvNoData = findViewById(R.id.tv_no_data);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(true));
        rv = mContentView.findViewById(R.id.rv);
        //获取当前屏幕的大小
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a 1080 px wide display at density 3 loses 60 px for 20 dp, so widthPixels
        // is 1020 and each image is 510 by 510.
        widthPixels = dm.widthPixels - DensityUtil.dp2px(20);

        // showRv must run first, because the success callback calls mAdapter.notifyDataSetChanged.
        showRv();
        getData();
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 0 makes the callback clear mList before adding. finishRefresh
                // is called right away, so the header closes while the loading indicator shown by
                // getData stays until the reply.
                page = 0;
                getData();
                mRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_more_course;
    }

    private void getData() {
        showLoading();
        // Common parameters come from RequestParamsUtils for the given key string; category, page
        // and a limit of 10 are added on top.
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!getCategoryToProduct$#!");
        ViseHttp.POST("/api/V1/getCategoryProduct.php").addParams(params).addParam("filter_category_id", filter_category_id).addParam("page", page + "").addParam("limit", "10").request(new ACallback<CategoryProductBean>() {
            @Override
            public void onSuccess(CategoryProductBean data) {
                // Only status 1 touches the list; any other status leaves the list and the no-data
                // text as they were, but still hides the loading indicator.
                if (data.getStatus() == 1) {
                    // Page 0 replaces the list and shows the no-data text when the reply is empty;
                    // a later page appends what it gets and hides the no-data text even if the
                    // reply is empty.
                    if (page == 0) {
                        mList.clear();
                        if (data.getData().getList().size() > 0) {
                            mList.addAll(data.getData().getList());
                            tvNoData.setVisibility(View.GONE);
                        } else {
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (data.getData().getList().size() > 0) {
                            mList.addAll(data.getData().getList());
                        }
                        tvNoData.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                // A failed request shows the generic failure dialog and keeps whatever list is
                // already displayed.
                UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));

            }
        });
    }

    private void showRv() {
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 2);
        rv.setLayoutManager(mLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CommonAdapter<CategoryProductBean.DataBean.ListBean>(mContext, R.layout.item_course, mList) {
            @Override
            protected void convert(ViewHolder holder, CategoryProductBean.DataBean.ListBean bean, int position) {

                ImageView img = holder.getView(R.id.img);
                ViewGroup.LayoutParams imgParams = img.getLayoutParams();
                // Width and height are both half the usable width, so images are square, e.g. 510
                // px each when widthPixels is 1020.
                imgParams.width = widthPixels / 2;
                imgParams.height = widthPixels / 2;
                img.setLayoutParams(imgParams);
                String imgUrl = TextUtils.isEmpty(bean.getImage()) ? "" : bean.getImage();
                GlideManager.loadImg(imgUrl, img, 10);
                LinearLayout ll_title = holder.getView(R.id.ll_title);
                // The colour is applied only when the value contains "#", so a value such as
                // "#FF8800" is parsed, while an empty value or a bare "FF8800" is skipped.
                if (!TextUtils.isEmpty(bean.getBgcolor()) && bean.getBgcolor().contains("#")) {
                    ll_title.setBackgroundColor(Color.parseColor(bean.getBgcolor()));
                }
                holder.setText(R.id.tv_name_cn, bean.getCategory_cn_name());
                holder.setText(R.id.tv_name_en, bean.getCategory_en_name());
                holder.setOnClickListener(R.id.tv_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // babyList is filled by getBabyData; until a reply with at least one entry
                        // arrives, each tap sends another fetch instead of opening the popup.
                        if (babyList.size() > 0) {
                            //弹出评论弹框
                            XPopup.Builder builder = new XPopup.Builder(mContext);
                            builder.moveUpToKeyboard(false)
                                    .asCustom(new CommentPopup(mContext, "0", bean.getProduct_id(), "", bean.getAreas(), babyList))
                                    .show();
                        } else {//没有宝宝 获取宝宝信息
                            getBabyData();
                        }
                    }
                });
            }
        };
        rv.setAdapter(mAdapter);
    }

    /**
     * Requires a logged-in user, because the current user's customer_id and token are read while
     * the request is built. On status 200 with a non-empty list, babyList is replaced; an empty
     * reply keeps the previous contents.
     */
    private void getBabyData() {
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!student$#!");
        ViseHttp.POST("/api/V1/student.php").addParams(params).addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id()).addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken()).request(new ACallback<BabyBean>() {
            @Override
            public void onSuccess(BabyBean data) {
                if (data.getStatus() == 200) {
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
                UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
            }
        });
    }

}
