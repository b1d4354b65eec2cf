/*
 * Shows the current user's babies in a vertical list loaded from student.php. The title bar has an
 * add button, and tapping a row opens it for editing; both open AddBabyActivity, with a method
 * extra of "add" or "edit". The list is reloaded in initView, on pull-to-refresh and in every
 * onResume, so it is fetched again after returning from AddBabyActivity. Each successful load
 * replaces the contents of mList, which the adapter reads directly.
 */
package com.syrovio.tree.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.BabyBean;
import com.syrovio.tree.user.UserGlobal;
import com.syrovio.tree.utils.UIDialogUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;

public class MyBabyActivity extends BaseTitleActivity {
    private RecyclerView rv;
    private CommonAdapter<BabyBean.DataBean.ListBean> mSAdapter;// 声明适配器
    /**
     * Shared with mSAdapter. getBabyData clears and refills it on status 200, then notifies the
     * adapter.
     */
    private ArrayList<BabyBean.DataBean.ListBean> mList = new ArrayList<>();
    SmartRefreshLayout mRefreshLayout;
    private TextView tvNotData;

    @Override
    public void setTitleBar(TitleBarView mTitleBarView) {
        mTitleBarView.setTitleMainText("我的寶寶");
        // The add button is a TextView built in code and placed in the title bar's right-hand
        // area.
        final TextView textView = new TextView(mContext);
        textView.setText("添加");
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.bg_common_submit_btn_r5);
        textView.setTextColor(getResources().getColor(R.color.colorWhite));
        textView.setTextSize(13);
        textView.setPadding(10, 5, 10, 5);
        mTitleBarView.getLinearLayout(Gravity.RIGHT).addView(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddBabyActivity.class);
                // The add path sends an empty data extra, while the edit path in showRv sends the
                // row's bean and its student_id.
                intent.putExtra("method", "add");
                intent.putExtra("data", "");
                startActivity(intent);
            }
        });

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(true));
        rv = findViewById(R.id.rv);
        tvNotData = findViewById(R.id.tv_not_data);

        // showRv comes first, so mSAdapter exists when the reply calls notifyDataSetChanged.
        showRv();
        showLoading();
        getBabyData();

        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                showLoading();
                getBabyData();
                // finishRefresh runs at once, so the pull header closes while showLoading covers
                // the request until the callback hides it.
                mRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Requires a logged-in user, because customer_id and token are read from the current user
     * before the request is sent.
     */
    private void getBabyData() {
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!student$#!");
        ViseHttp.POST("/api/V1/student.php").addParams(params).addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id()).addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken()).request(new ACallback<BabyBean>() {
            @Override
            public void onSuccess(BabyBean data) {
                // Only status 200 changes the list. A reply with zero entries still clears mList
                // and shows tvNotData; any other status leaves both untouched.
                if (data.getStatus() == 200) {
                    mList.clear();
                    mList.addAll(data.getData().getList());
                    mSAdapter.notifyDataSetChanged();
                    tvNotData.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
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


    private void showRv() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);

        rv.setLayoutManager(mLayoutManager);
        //设置动画
        rv.setItemAnimator(new DefaultItemAnimator());
        mSAdapter = new CommonAdapter<BabyBean.DataBean.ListBean>(mContext, R.layout.item_baby, mList) {
            @Override
            protected void convert(ViewHolder holder, BabyBean.DataBean.ListBean bean, int position) {
                holder.setText(R.id.tv_en_name, bean.getEn_name());
                holder.setText(R.id.tv_cn_name, bean.getCn_name());
                holder.setText(R.id.tv_sex, bean.getGender_name());
                // The age is followed by the 歲 suffix, e.g. 3 is shown as "3歲".
                holder.setText(R.id.tv_age, bean.getAge() + "歲");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AddBabyActivity.class);
                        intent.putExtra("method", "edit");
                        // The bean itself goes into the intent, so its type must match one of
                        // putExtra's overloads; student_id is also sent as its own extra.
                        intent.putExtra("data", bean);
                        intent.putExtra("student_id", bean.getStudent_id());
                        startActivity(intent);
                    }
                });
            }
        };
        rv.setAdapter(mSAdapter);
        mSAdapter.notifyDataSetChanged();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_my_baby;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes back to the front. No loading indicator is shown for
        // this call, though the callback still calls hideLoading.
        getBabyData();
    }
}
