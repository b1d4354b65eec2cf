package com.syrovio.tree.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.syrovio.tree.activity.LoginActivity;
import com.syrovio.tree.activity.MessageActivity;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.constant.Constants;
import com.syrovio.tree.entity.HomeBean;
import com.syrovio.tree.impl.LastFragmentListener;
import com.syrovio.tree.user.UserGlobal;
import com.syrovio.tree.utils.GlideImageLoader;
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
import com.vise.xsnow.http.request.PostRequest;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Map;

import tech.com.commoncore.base.BaseTitleFragment;
import tech.com.commoncore.manager.GlideManager;
import tech.com.commoncore.utils.OnNoDoubleClickListener;

public class FirstFragment extends BaseTitleFragment {



    SmartRefreshLayout mRefreshLayout;
    HomeBean homeBean = null;
    TextView tv_more_course;
    LastFragmentListener lastFragmentListener;
    RecyclerView rv,rv_student_portfolid;
    Banner mBanner;
    private CommonAdapter<HomeBean.LatestProductBean.ListBeanX> mLatestAdapter;
    private CommonAdapter<HomeBean.StudentPortfolidBean.ListBean> mPortfolidAdapter;
    private ArrayList<HomeBean.LatestProductBean.ListBeanX> latestProduct =new ArrayList<>();
    private ArrayList<HomeBean.StudentPortfolidBean.ListBean> student_portfolid =new ArrayList<>();
    int widthPixels = 0;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_first;
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("首頁").setTextColor(Color.WHITE)
                .setRightTextDrawable(R.mipmap.news)
                .setOnRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!UserGlobal.getUserImp().isLogin()) {
                            startActivity(new Intent(mContext, LoginActivity.class));
                        } else {
                            startActivity(new Intent(mContext, MessageActivity.class));
                        }
                    }
                })
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        mRefreshLayout = mContentView.findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(true));
        tv_more_course   = mContentView.findViewById(R.id.tv_more_course);
        mBanner          = mContentView.findViewById(R.id.banner);
        rv                = mContentView.findViewById(R.id.rv);
        rv_student_portfolid = mContentView.findViewById(R.id.rv_student_portfolid);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthPixels = dm.widthPixels-DensityUtil.dp2px(20);
        showLatestRv();
        showRv();
        getData();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
                mRefreshLayout.finishRefresh();
            }
        });
        getData();

        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int i) {
                lastFragmentListener.onLastFragment(1);
            }
        });

        tv_more_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastFragmentListener.onLastFragment(1);
            }
        });

    }


    private void showRv() {

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,2);
        rv_student_portfolid.setLayoutManager(gridLayoutManager);
        rv_student_portfolid.setItemAnimator(new DefaultItemAnimator());

        mPortfolidAdapter = new CommonAdapter<HomeBean.StudentPortfolidBean.ListBean>(
                mContext, R.layout.item_home_portfolid, student_portfolid) {
            @Override
            protected void convert(ViewHolder holder, HomeBean.StudentPortfolidBean.ListBean item, int position) {
                ImageView img = holder.getView(R.id.img);
                ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
                layoutParams.width      = widthPixels/2;
                layoutParams.height     = widthPixels/2;
                img.setLayoutParams(layoutParams);
                GlideManager.loadImg(item.getImage(),img);
                holder.setText(R.id.tv_tag,item.getTag());
                holder.setText(R.id.tv_product,item.getProduct());

                TextView tv_tag = holder.getView(R.id.tv_tag);
                GradientDrawable drawable = (GradientDrawable) tv_tag.getBackground().mutate();
                drawable.setColor(Color.parseColor(item.getTag_color()));  ///设置背景色
                drawable.setCornerRadius(5);
                tv_tag.setBackground(drawable);


                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIDialogUtils.showUIDialog(mContext,"功能處理中，敬請期待");
                    }
                });
            }
        };
        rv_student_portfolid.setAdapter(mPortfolidAdapter);
    }


    private void showLatestRv() {

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,2);
        rv.setLayoutManager(gridLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());

        mLatestAdapter = new CommonAdapter<HomeBean.LatestProductBean.ListBeanX>(
                mContext, R.layout.item_hoem_latest_product, latestProduct) {
            @Override
            protected void convert(ViewHolder holder, HomeBean.LatestProductBean.ListBeanX item, int position) {
                LinearLayout ll_item_img = holder.getView(R.id.ll_item_img);
                ViewGroup.LayoutParams layoutParams = ll_item_img.getLayoutParams();
                layoutParams.width         = widthPixels/2;
                layoutParams.height        = widthPixels/2;
                ll_item_img.setLayoutParams(layoutParams);

                RoundedImageView img = holder.getView(R.id.img);
                GlideManager.loadImg(TextUtils.isEmpty(item.getImage())?"":item.getImage(),img);

                LinearLayout ll_title = holder.getView(R.id.ll_title);
                GradientDrawable drawable = (GradientDrawable) ll_title.getBackground().mutate();
                if (!TextUtils.isEmpty(item.getBgcolor()) && item.getBgcolor().contains("#")) {
                    drawable.setColor(Color.parseColor(item.getBgcolor()));  ///设置背景色
                }
                ll_title.setBackground(drawable);


                holder.setText(R.id.tv_name_cn,item.getCategory_cn_name());
                holder.setText(R.id.tv_name_en,item.getCategory_en_name());
                holder.setText(R.id.tv_title,item.getName());
                ImageView imageView = holder.getView(R.id.img);
                GlideManager.loadRoundImg(item.getImage(),imageView,10);

                holder.itemView.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        if (!UserGlobal.getUserImp().isLogin()) {
                            startActivity(new Intent(mContext, LoginActivity.class));
                            return;
                        }
                        WebViewHelper.intentWebView(mContext, item.getName(), item.getHref()+ Constants.WEB_PARAM());

                    }
                });
            }
        };
        rv.setAdapter(mLatestAdapter);
    }


    private void getData() {


        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!Home$#!");

        PostRequest mPostRequest = ViseHttp.POST("/api/V1/Home.php")
                .addParams(params)
                .addParam("new_product_limit","8");

        mPostRequest.request(new ACallback<HomeBean>() {
            @Override
            public void onSuccess(HomeBean data) {
                if (data.getStatus() == 1){

                    homeBean =data;
                    latestProduct.clear();
                    latestProduct.addAll(data.getLatest_product().getList());
                    mLatestAdapter.notifyDataSetChanged();

                    student_portfolid.clear();
                    student_portfolid.addAll(data.getStudent_portfolid().getList());
                    mPortfolidAdapter.notifyDataSetChanged();

                    upBanner();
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


    private void upBanner() {



        if (homeBean != null &&homeBean.getBanner().size()>0){
            mBanner.setVisibility(View.VISIBLE);



            ArrayList<String> images = new ArrayList<>();

            for (int i = 0; i < homeBean.getBanner().size(); i++) {
                images.add(homeBean.getBanner().get(i).getImage());
            }
            //设置banner样式
            mBanner.setBannerStyle(1);
            mBanner.setImageLoader(new GlideImageLoader());

            mBanner.setImages(images);

            mBanner.setBannerAnimation(Transformer.Default); //动画方式
            mBanner.setDelayTime(3000);  //间隔方式
            mBanner.isAutoPlay(true);
            mBanner.setIndicatorGravity(6); //指示器位置
            mBanner.setVisibility(View.VISIBLE);
            mBanner.start();
        }


    }




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof LastFragmentListener) {
            lastFragmentListener = (LastFragmentListener) context;
        } else {
            throw new IllegalArgumentException("Activity must implements LastFragmentListener");
        }
    }


}
