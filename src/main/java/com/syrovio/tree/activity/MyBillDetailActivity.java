/*
 * Shows one bill passed in from the bill list: its total, payment method, date and order number,
 * plus a list of its products. initView first builds the product adapter over mList with
 * showProductRv, then reads the bill from the "data" extra and copies its products into mList.
 * That order matters, because the copy step calls notifyDataSetChanged on the adapter. The
 * download button asks for confirmation and then opens the bill's download link in the browser,
 * built with this class's own createLinkStringByGet the same way as in MyBillActivity.
 */
package com.syrovio.tree.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.MyBillBean;
import com.syrovio.tree.user.UserGlobal;
import com.syrovio.tree.utils.UIDialogUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.utils.OnNoDoubleClickListener;

public class MyBillDetailActivity extends BaseTitleActivity {
    private TextView tvTotal, tvPaymentMethod, tvDateAdded, tvOrderId, tvDown;
    private RecyclerView rv;
    private CommonAdapter<MyBillBean.DataBean.ListBean.ProductBean> mProductAdapter;
    /**
     * Backing list for mProductAdapter; it is filled in place so the adapter, which holds this
     * instance, sees the change.
     */
    private ArrayList<MyBillBean.DataBean.ListBean.ProductBean> mList = new ArrayList<>();
    /**
     * The bill shown on this screen, set from the intent extra and read later by the download
     * button and the product rows.
     */
    MyBillBean.DataBean.ListBean bean;

    @Override
    public int getContentLayout() {
        return R.layout.activity_bill_detail;
    }

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setTitleMainText("賬單詳情");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvTotal = findViewById(R.id.tv_total);
        tvPaymentMethod = findViewById(R.id.tv_payment_method);
        tvDateAdded = findViewById(R.id.tv_date_added);
        tvOrderId = findViewById(R.id.tv_order_id);
        rv = findViewById(R.id.rv);
        tvDown = findViewById(R.id.tv_down);

        showProductRv();

        // Reads the serialized bill row that MyBillActivity put under "data"; when the extra is
        // missing, the text views and the list stay empty.
        bean = (MyBillBean.DataBean.ListBean) getIntent().getSerializableExtra("data");
        if (bean != null) {
            tvTotal.setText(bean.getTotal());
            tvPaymentMethod.setText(bean.getPayment_method());
            tvDateAdded.setText(bean.getDate_added());
            // The order number gets a leading '#', e.g. 1024 is shown as "#1024".
            tvOrderId.setText("#" + bean.getOrder_id());
            mList.clear();
            // mList is cleared first so that the product rows are exactly this bill's products.
            mList.addAll(bean.getProduct());
            mProductAdapter.notifyDataSetChanged();
        }

        tvDown.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Same confirm-then-browser flow as the download button on the bill list, using
                // this screen's bean for order_id.
                UIDialogUtils.showCommonDialog(mContext, "跳轉至瀏覽器下載賬單", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Map<String, String> commonParams = RequestParamsUtils.getCommonParams("@!bill$#!");
                        String param = null;
                        try {
                            // Encoded, key-sorted common parameters, followed by the unencoded
                            // user and order parameters.
                            param = createLinkStringByGet(commonParams);
                            Uri uri = Uri.parse("https://www.billing-host.example/api/V1/bill.php" + "?" + param + "&customer_id=" + UserGlobal.getUserImp().getCurrentUser().getCustomer_id() + "&token=" + UserGlobal.getUserImp().getCurrentUser().getToken() + "&method=download&order_id=" + bean.getOrder_id());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }


                    }
                }).show();
            }
        });
    }

    private void showProductRv() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rv.setLayoutManager(manager);
        rv.setItemAnimator(new DefaultItemAnimator());
        mProductAdapter = new CommonAdapter<MyBillBean.DataBean.ListBean.ProductBean>(mContext, R.layout.item_my_bill_child, mList) {
            @Override
            protected void convert(ViewHolder holder, MyBillBean.DataBean.ListBean.ProductBean bean, int position) {
                holder.setText(R.id.tv_name, bean.getName());
                holder.setText(R.id.tv_total_number, "堂數：" + bean.getTotal_number());
                holder.setText(R.id.tv_student, "寶寶：" + bean.getStudent());
                holder.setText(R.id.tv_total, bean.getTotal());

                holder.itemView.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Intent intent = new Intent(mContext, MyBillDetailActivity.class);
                        // Opens another detail screen for the same bill, whichever product row is
                        // tapped.
                        intent.putExtra("data", MyBillDetailActivity.this.bean);
                        startActivity(intent);
                    }
                });
            }
        };
        rv.setAdapter(mProductAdapter);
        mProductAdapter.notifyDataSetChanged();
    }

    /**
     * 按键名排序拼接参数字符串，值经过 URL 编码
     */
    public String createLinkStringByGet(Map<String, String> params) throws UnsupportedEncodingException {
        List<String> keys = new ArrayList<String>(params.keySet());
        // Keys are sorted by String natural order; values are form-encoded (a space becomes '+')
        // but keys are not, and pairs are joined with '&', e.g. {b="x y", a="1"} gives
        // "a=1&b=x+y".
        Collections.sort(keys);

        String prestr = "";

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);

            // A null value makes URLEncoder.encode throw NullPointerException, which this method
            // does not catch.
            value = URLEncoder.encode(value, "UTF-8"); //需要编码
            // No '&' follows the last pair, and an empty map yields an empty string.
            if (i == keys.size() - 1) {
                prestr = prestr + key + "=" + value;
            } else {
                prestr = prestr + key + "=" + value + "&";
            }
        }
        return prestr;
    }

}
