/*
 * Lists the user's saved delivery addresses and opens NewAddressActivity to add a new address or
 * edit an existing one. getData posts to the address-list endpoint and writes the result into
 * listBean, the same list the RecyclerView adapter was built with. It clears and refills that list
 * in place and then notifies the adapter. The list is fetched in initView, on pull-to-refresh and
 * again in every onResume, and an empty-state text shows when the server returns no addresses or a
 * non-success status.
 */
package com.syrovio.tree.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.AddressBean;
import com.syrovio.tree.utils.UIDialogUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.entity.BaseTResp;
import tech.com.commoncore.utils.OnNoDoubleClickListener;

public class AddressActivity extends BaseTitleActivity {
    @Override
    public int getContentLayout() {
        return R.layout.activity_address;
    }
    private CommonAdapter<AddressBean> mAdapter;
    /**
     * The adapter holds this exact list, so it must be changed in place and never replaced.
     */
    private  ArrayList<AddressBean> listBean =new ArrayList<>();
    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("收貨地址")
                .setRightText("新增")
                .setOnRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, NewAddressActivity.class);
                        // Type "1" marks a new address; the edit button below sends "0" together
                        // with the record's fields.
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    }
                });
    }
    private SmartRefreshLayout smartLayoutRootFastLib;
    private RecyclerView recyclerView;
    TextView tv_no_data;
    @Override
    public void initView(Bundle savedInstanceState) {
        smartLayoutRootFastLib = findViewById(R.id.smartLayout_rootFastLib);
        recyclerView = findViewById(R.id.rv_contentFastLib);
        smartLayoutRootFastLib.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(true));
        tv_no_data=findViewById(R.id.tv_no_data);
        getData();
        smartLayoutRootFastLib.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
                // finishRefresh runs right after the request is sent, so the pull spinner closes
                // before the response arrives, while the loading shown by getData stays up until
                // the callback.
                smartLayoutRootFastLib.finishRefresh();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new CommonAdapter<AddressBean>(mContext, R.layout.item_address, listBean) {
            @Override
            protected void convert(ViewHolder holder, AddressBean bean, int position) {
                holder.setText(R.id.tv_name, bean.getName());
                holder.setText(R.id.tv_phone, bean.getTelephone());
                // Zone and street are joined with no separator; for example, zone "Central" and
                // address "1 Main St" display as "Central1 Main St".
                holder.setText(R.id.tv_address, bean.getZone_name() + bean.getAddress());
                // Only a default flag of exactly 1 shows the default marker. Any other value hides
                // it, which also clears the marker on a recycled row.
                if (bean.getDefaultX() == 1) {
                    holder.setVisible(R.id.tv_mr, true);
                } else {
                    holder.setVisible(R.id.tv_mr, false);
                }
                holder.setOnClickListener(R.id.tv_editor, new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The record's fields, including address_id, are passed as extras with
                        // type "0" to open the edit form.
                        Intent intent = new Intent(mContext, NewAddressActivity.class);
                        intent.putExtra("type", "0");
                        intent.putExtra("name", bean.getName());
                        intent.putExtra("phone", bean.getTelephone());
                        intent.putExtra("zone", bean.getZone_name());
                        intent.putExtra("zone_id", bean.getZone_id());
                        intent.putExtra("address", bean.getAddress());
                        intent.putExtra("area_code", bean.getArea_code());
                        intent.putExtra("address_id", bean.getAddress_id());
                        startActivity(intent);
                    }
                });
                holder.setOnClickListener(R.id.img_btn, new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {

                    }
                });
            }
        };
        recyclerView.setAdapter(mAdapter);
    }
    private void getData(){
        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!getAddressList$#!");
        PostRequest request = ViseHttp.POST("/api/V1/address/getAddressList.php")
                .addParams(params);
        request.request(new ACallback<BaseTResp<ArrayList<AddressBean>>>() {

            @Override
            public void onSuccess(BaseTResp<ArrayList<AddressBean>> data) {
                // A success status with null data is handled like a failure: the old rows stay and
                // the empty text is shown.
                if (data.status == 1&&data.data!=null) {
                   listBean.clear();
                   listBean.addAll(data.data);
                   mAdapter.notifyDataSetChanged();
                   if(data.data.size()>0){
                       tv_no_data.setVisibility(View.GONE);
                   }else{
                       tv_no_data.setVisibility(View.VISIBLE);
                   }
                } else {
                    tv_no_data.setVisibility(View.VISIBLE);
                }
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A network failure leaves the current rows and the empty-state text as they were
                // and only shows a dialog.
                hideLoading();
                UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }
}
