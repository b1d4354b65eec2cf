/*
 * Shows the signed-in user's bills as a paged, pull-to-refresh list, where each bill row holds its
 * own nested list of products. initView wires the refresh and load-more listeners, builds the
 * adapter over mList with showRv, then fetches the first page. getData posts the page number with
 * the user's customer_id and token, and its callback either replaces or extends mList before
 * notifying the adapter. The page field is shared state: refresh resets it to 1 and load-more
 * increments it before each request. Tapping a bill or any of its products opens
 * MyBillDetailActivity with that bill as the "data" extra, and the download button builds a query
 * string with createLinkStringByGet and hands the link to the browser.
 */
package com.syrovio.tree.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
import com.syrovio.tree.utils.DownloadUtil;
import com.syrovio.tree.utils.FileUtil;
import com.syrovio.tree.utils.PermissionUtils;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.utils.OnNoDoubleClickListener;
import tech.com.commoncore.utils.ToastUtil;

public class MyBillActivity extends BaseTitleActivity {
    private SmartRefreshLayout refreshLayout;
    private TextView tvNotData;
    private RecyclerView rv;
    private CommonAdapter<MyBillBean.DataBean.ListBean> mAdapter;
    /**
     * Reassigned by showProductRv on every bill row bind, so it only refers to the child adapter
     * built most recently.
     */
    private CommonAdapter<MyBillBean.DataBean.ListBean.ProductBean> mProductAdapter;
    /**
     * 1-based page index sent as the "page" parameter; reset to 1 on refresh and incremented on
     * load-more.
     */
    int page = 1;
    /**
     * Backing list handed to mAdapter. It is cleared and refilled in place rather than replaced,
     * because the adapter keeps this same instance and notifyDataSetChanged only reflects changes
     * made to it.
     */
    private ArrayList<MyBillBean.DataBean.ListBean> mList = new ArrayList<>();

    @Override
    public int getContentLayout() {
        return R.layout.activity_by_bill;
    }

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setTitleMainText("我的賬單");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        refreshLayout = findViewById(R.id.refreshLayout);
        rv = findViewById(R.id.rv);
        tvNotData = findViewById(R.id.tv_not_data);
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(true));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Re-enables load-more in case an earlier empty page switched it off through
                // setNoMoreData(true).
                refreshLayout.setNoMoreData(false);
                page = 1;
                getData();
                // getData only queues the request, so the refresh indicator closes here without
                // waiting for the response; the rows change later, when the callback runs.
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances before the request so getData sends the next page, e.g. 1 becomes 2
                // after the first load.
                page++;
                getData();
                refreshLayout.finishLoadMore();
            }
        });
        // The adapter has to exist before getData, since the response callback calls
        // mAdapter.notifyDataSetChanged.
        showRv();
        getData();
    }

    private void getData() {
        // Common request parameters built from this fixed key; every bill request in this file
        // passes the same key.
        Map<String, String> commonParams = RequestParamsUtils.getCommonParams("@!bill$#!");
        ViseHttp.POST("/api/V1/bill.php")
                .addParams(commonParams)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("page", page + "")
                .addParam("method", "list")
                .request(new ACallback<MyBillBean>() {
                    @Override
                    public void onSuccess(MyBillBean myBillBean) {

                        // Only status 200 changes the list; any other status leaves mList and the
                        // views untouched, and only the loading state is cleared below.
                        if (myBillBean.getStatus() == 200) {
                            // Page 1 means a first load or a refresh, so the old rows are dropped
                            // and replaced by this response.
                            if (page == 1) {
                                mList.clear();
                                mList.addAll(myBillBean.getData().getList());
                            } else {
                                // A later page that comes back empty marks the end: the list stays
                                // as it is and load-more is turned off until the next refresh.
                                if (myBillBean.getData().getList().size() > 0) {
                                    mList.addAll(myBillBean.getData().getList());
                                } else {
                                    refreshLayout.setNoMoreData(true);
                                }
                            }
                            // The empty-state text follows the whole list, not the latest page, so
                            // it only shows when no bill has been loaded at all.
                            if (mList.size() > 0) {
                                tvNotData.setVisibility(View.GONE);
                            } else {
                                tvNotData.setVisibility(View.VISIBLE);
                            }
                            mAdapter.notifyDataSetChanged();
                        }

                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        // On a failed request a generic failure dialog appears and the rows
                        // already shown are kept.
                        UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
                    }
                });
    }

    private void showRv() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rv.setLayoutManager(manager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // convert runs for each bill row as it is bound, so everything below, including the nested
        // product list and both click handlers, is rebuilt whenever a row is recycled.
        mAdapter = new CommonAdapter<MyBillBean.DataBean.ListBean>(mContext, R.layout.item_my_bill, mList) {
            @Override
            protected void convert(ViewHolder holder, MyBillBean.DataBean.ListBean bean, int position) {
                holder.setText(R.id.tv_order_id, "訂單號：#" + bean.getOrder_id());
                holder.setText(R.id.tv_date_added, bean.getDate_added());
                holder.setText(R.id.tv_total_1, "總計：" + bean.getTotal());

                RecyclerView recyclerView = holder.getView(R.id.rv_child);
                // Passes the parent bill along so that tapping a product opens the same detail
                // screen as tapping the bill itself.
                showProductRv(recyclerView, bean.getProduct(), bean);

                holder.itemView.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Intent intent = new Intent(mContext, MyBillDetailActivity.class);
                        // The whole bill row goes into the extra; MyBillDetailActivity reads it
                        // back with getSerializableExtra under the same "data" key.
                        intent.putExtra("data", bean);
                        startActivity(intent);
                    }
                });

                holder.setOnClickListener(R.id.tv_down, new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The download only begins after the user confirms in this dialog, and
                        // confirming hands off to the browser rather than downloading inside the
                        // app.
                        UIDialogUtils.showCommonDialog(mContext, "跳轉至瀏覽器下載賬單", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Map<String, String> commonParams = RequestParamsUtils.getCommonParams("@!bill$#!");
                                String param = null;
                                try {
                                    // The sorted, URL-encoded common parameters come first;
                                    // customer_id, token, method and order_id are then appended as
                                    // they are, without encoding.
                                    param = createLinkStringByGet(commonParams);
                                    Uri uri = Uri.parse("https://www.billing-host.example/api/V1/bill.php" + "?" + param + "&customer_id=" + UserGlobal.getUserImp().getCurrentUser().getCustomer_id() + "&token=" + UserGlobal.getUserImp().getCurrentUser().getToken() + "&method=download&order_id=" + bean.getOrder_id());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    // ACTION_VIEW with an https URI lets the system choose a
                                    // browser or another handler to fetch the bill.
                                    startActivity(intent);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }


                            }
                        }).show();
                    }
                });
            }
        };
        rv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sets up one bill row's nested product RecyclerView with a fresh vertical layout manager and
     * an adapter over that bill's own product list, so each row shows only its own products.
     */
    private void showProductRv(RecyclerView rv, List<MyBillBean.DataBean.ListBean.ProductBean> productBeans, MyBillBean.DataBean.ListBean bean) {
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rv.setLayoutManager(manager);
        rv.setItemAnimator(new DefaultItemAnimator());
        mProductAdapter = new CommonAdapter<MyBillBean.DataBean.ListBean.ProductBean>(mContext, R.layout.item_my_bill_child, productBeans) {
            @Override
            protected void convert(ViewHolder holder, MyBillBean.DataBean.ListBean.ProductBean productBean, int position) {
                holder.setText(R.id.tv_name, productBean.getName());
                holder.setText(R.id.tv_total_number, "堂數：" + productBean.getTotal_number());
                holder.setText(R.id.tv_student, "寶寶：" + productBean.getStudent());
                // The product total is shown as returned, with no label, unlike the bill row's
                // total.
                holder.setText(R.id.tv_total, productBean.getTotal());

                holder.itemView.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Intent intent = new Intent(mContext, MyBillDetailActivity.class);
                        // Here bean is the parent bill, not the product, so every product row
                        // leads to the same bill detail.
                        intent.putExtra("data", bean);
                        startActivity(intent);
                    }
                });
            }
        };
        rv.setAdapter(mProductAdapter);
        mProductAdapter.notifyDataSetChanged();
    }

    /**
     * Calls the download method of the bill endpoint directly over GET, with the same user and
     * order parameters as the browser link, and only logs the response body as a string.
     */
    private void getPDF(String order_id) {
        Map<String, String> commonParams = RequestParamsUtils.getCommonParams("@!bill$#!");
        ViseHttp.GET("/api/V1/bill.php")
                .addParams(commonParams)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("method", "download")
                .addParam("order_id", order_id)
                .request(new ACallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        Log.w("lin---", s);
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
                    }
                });
    }

    /**
     * Downloads the resource named by object.toString() into the app's file directory through
     * DownloadUtil, with a loading overlay until it ends.
     */
    private void downloadFile(Object object) {
        // Returns quietly when the permission check fails, before the loader is shown.
        if (!PermissionUtils.checkDownloadPermission(mContext)) {
            return;
        }
        showLoading("文件加載中...");
        DownloadUtil.getInstance().download(object.toString(), FileUtil.getFileDirectory(mContext), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                ToastUtil.showSuccess("下載文件成功");
                hideLoading();
            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed() {
                hideLoading();
                ToastUtil.showFailed("加載文件失敗");
            }
        });
    }

    /**
     * 按键名排序拼接参数字符串，值经过 URL 编码
     *
     * @param params 需要拼接的参数
     */
    public String createLinkStringByGet(Map<String, String> params) throws UnsupportedEncodingException {
        List<String> keys = new ArrayList<String>(params.keySet());
        // Keys are ordered by String natural order (case-sensitive), so the output does not depend
        // on the map's iteration order.
        Collections.sort(keys);

        String prestr = "";

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);

            // Only values are encoded, with form encoding, so a space becomes '+' and '&' becomes
            // %26; keys are used as they are. A null value makes URLEncoder.encode throw
            // NullPointerException.
            value = URLEncoder.encode(value, "UTF-8"); //需要编码
            // The last pair gets no trailing '&'. Example: {b="x y", a="1"} becomes "a=1&b=x+y",
            // and an empty map gives an empty string.
            if (i == keys.size() - 1) {
                prestr = prestr + key + "=" + value;
            } else {
                prestr = prestr + key + "=" + value + "&";
            }
        }
        return prestr;
    }
}
