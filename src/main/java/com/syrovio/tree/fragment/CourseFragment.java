/*
 * Shows one category's products as a two-column grid of square image cards, and each card opens
 * the product's page in a web view. newInstance stores the category id and a type in the
 * arguments; initView reads them back, sizes the cards from the screen width and starts getData,
 * which fills mList from getCategoryProduct.php for the current page. Pull-to-refresh sets page
 * back to 0 and reloads the products, and for a logged-in user it also reloads the student list in
 * babyList. Browsing needs no login, but the buy button sends a logged-out user to the login
 * screen.
 */
package com.syrovio.tree.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;
import com.syrovio.tree.activity.LoginActivity;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.constant.Constants;
import com.syrovio.tree.entity.BabyBean;
import com.syrovio.tree.entity.CategoryProductBean;
import com.syrovio.tree.user.UserGlobal;
import com.syrovio.tree.utils.UIDialogUtils;
import com.syrovio.tree.utils.WebViewHelper;
import com.makeramen.roundedimageview.RoundedImageView;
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

public class CourseFragment extends BaseTitleFragment {

    private CommonAdapter<CategoryProductBean.DataBean.ListBean> mAdapter;
    /**
     * Category sent with every product request; initView sets it from the arguments.
     */
    String filter_category_id = "";
    String type = "";
    /**
     * Zero-based, unlike the course list: page 0 means replace the rows, and any other value means
     * append.
     */
    int page = 0;
    /**
     * Usable grid width in pixels, set in initView and halved for each card in convert.
     */
    int widthPixels = 0;
    SmartRefreshLayout mRefreshLayout;
    RecyclerView rv;
    private TextView tvNoData;
    private ArrayList<CategoryProductBean.DataBean.ListBean> mList = new ArrayList<>();
    private ArrayList<BabyBean.DataBean.ListBean> babyList = new ArrayList<>();

    public CourseFragment() {
    }

    /**
     * The arguments are the only way the category id and type reach initView, which reads them
     * back after the fragment is created.
     */
    public static CourseFragment newInstance(String filter_category_id, String type) {
        Bundle args = new Bundle();
        args.putSerializable("filter_category_id", filter_category_id);
        args.putSerializable("type", type);
        CourseFragment fragment = new CourseFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getContentLayout() {
        return R.layout.fragment_course;
    }

    @Override
    public void setTitleBar(TitleBarView mTitleBar) {


    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvNoData = mContentView.findViewById(R.id.tv_no_data);
        mRefreshLayout = mContentView.findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(true));
        rv = mContentView.findViewById(R.id.rv);
        // getArguments must be non-null, so the fragment has to come from newInstance; both values
        // are read back as the Strings newInstance stored.
        filter_category_id = (String) getArguments().getSerializable("filter_category_id");
        type = getArguments().getString("type");
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width less a 20dp margin. Example: a 1080px-wide screen at density 3 gives 1080 -
        // 60 = 1020, so each card's image box is 510 by 510 pixels.
        widthPixels = dm.widthPixels - DensityUtil.dp2px(20);
        // getData starts before showRv assigns mAdapter, so the product callback relies on showRv
        // having run by the time the reply arrives.
        getData();
        showRv();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 0;
                getData();
                getBabyData();
                mRefreshLayout.finishRefresh();
            }
        });
        getBabyData();
    }

    /**
     * Requests ten products of filter_category_id for the current page, with no login data.
     * Success here is status 1, unlike the student request's 200. Other statuses only hide the
     * loading view, and a failed request also shows a dialog.
     */
    private void getData() {
        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!getCategoryToProduct$#!");
        ViseHttp.POST("/api/V1/getCategoryProduct.php")
                .addParams(params)
                .addParam("filter_category_id", filter_category_id)
                .addParam("page", "" + page)
                .addParam("limit", "10")
                .request(new ACallback<CategoryProductBean>() {
                    @Override
                    public void onSuccess(CategoryProductBean data) {
                        if (data.getStatus() == 1) {
                            // Page 0 replaces the rows and shows the no-data label only when
                            // nothing came back. Later pages append whatever arrives and always
                            // hide the label.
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
                            // Each successful reply redraws the whole grid, since rows were
                            // replaced or appended in place.
                            mAdapter.notifyDataSetChanged();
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
     * Two cards per row. Each card's image box is made square at half of widthPixels, so two cards
     * fill the usable width side by side.
     */
    private void showRv() {
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        rv.setLayoutManager(manager);
        rv.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CommonAdapter<CategoryProductBean.DataBean.ListBean>(mContext, R.layout.item_course, mList) {
            @Override
            protected void convert(ViewHolder holder, final CategoryProductBean.DataBean.ListBean bean, int position) {
                LinearLayout llImg = holder.getView(R.id.ll_item_img);
                ViewGroup.LayoutParams params = llImg.getLayoutParams();
                params.width = widthPixels / 2;
                params.height = widthPixels / 2;
                llImg.setLayoutParams(params);
                holder.setText(R.id.tv_title, bean.getName());
                RoundedImageView img = holder.getView(R.id.img);
                // A null or empty image becomes an empty string before GlideManager loads it.
                GlideManager.loadImg(!TextUtils.isEmpty(bean.getImage()) ? bean.getImage() : "", img, 10);
                LinearLayout llTitle = holder.getView(R.id.ll_title);
                // Requires ll_title's background to be a GradientDrawable, or the cast throws
                // ClassCastException. mutate() gives this row its own copy to colour; a bgcolor
                // parseColor cannot read (empty or without '#') keeps the layout's colour.
                GradientDrawable drawable = (GradientDrawable) llTitle.getBackground().mutate();
                if (!TextUtils.isEmpty(bean.getBgcolor()) && bean.getBgcolor().contains("#")) {
                    drawable.setColor(Color.parseColor(bean.getBgcolor()));
                }
                llTitle.setBackground(drawable);
                holder.setText(R.id.tv_name_cn, bean.getCategory_cn_name());
                holder.setText(R.id.tv_name_en, bean.getCategory_en_name());
                // Tapping the card opens the product page in a web view, with the
                // Constants.WEB_PARAM() result appended to href.
                holder.itemView.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        WebViewHelper.intentWebView(mContext, bean.getName(), bean.getHref() + Constants.WEB_PARAM());
                    }
                });
                // The buy button opens the same page as the card, but only after a login check; a
                // logged-out user gets LoginActivity instead.
                holder.setOnClickListener(R.id.tv_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //购买按钮
                        if (!UserGlobal.getUserImp().isLogin()) {
                            startActivity(new Intent(mContext, LoginActivity.class));
                            return;
                        }
                        WebViewHelper.intentWebView(mContext, bean.getName(), bean.getHref() + Constants.WEB_PARAM());
                    }
                });
            }
        };
        rv.setAdapter(mAdapter);
    }


    /**
     * Fills babyList with the logged-in user's students and does nothing while logged out. Unlike
     * the course screen's version, it adds no leading entry and opens no picker, and a non-200
     * status or an empty list keeps the earlier entries.
     */
    private void getBabyData() {
        if (!UserGlobal.getUserImp().isLogin()) {
            return;
        }
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!student$#!");
        ViseHttp.POST("/api/V1/student.php")
                .addParams(params)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .request(new ACallback<BabyBean>() {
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
                        UIDialogUtils.showUIDialog(mContext, mContext.getString(R.string.comment_resp_fail));
                    }
                });
    }

}
