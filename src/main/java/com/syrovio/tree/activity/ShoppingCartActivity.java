/*
 * Shopping cart screen that loads the current user's cart from the server, lists each product with
 * quantity and delete controls, and sends changes back. getData is the single refresh path. It
 * runs from initView, on every onResume and after a successful edit or delete. It refills mList in
 * place and updates the title summary, total and empty-state label. Every request carries the
 * common params from RequestParamsUtils plus the current user's customer_id and token. Leaving the
 * screen, by the title back button or by key events, posts ChangeCartEvent on the bus.
 */
package com.syrovio.tree.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.constant.Constants;
import com.syrovio.tree.entity.CartBean;
import com.syrovio.tree.entity.CommentBean;
import com.syrovio.tree.event.ChangeCartEvent;
import com.syrovio.tree.user.UserGlobal;
import com.syrovio.tree.utils.UIDialogUtils;
import com.syrovio.tree.utils.WebViewHelper;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.manager.GlideManager;
import tech.com.commoncore.utils.DialogUtils;

public class ShoppingCartActivity extends BaseTitleActivity {
    private TextView tvTitle;
    private RecyclerView rv;
    /**
     * The adapter is built over this exact list, so it is only cleared and refilled, never
     * reassigned. A new list object would no longer be the one the adapter shows.
     */
    private ArrayList<CartBean.DataBean.ProductsBean> mList = new ArrayList<>();
    private CommonAdapter<CartBean.DataBean.ProductsBean> mAdapter;
    private TextView tvTotalPrice;
    private RadiusTextView tvBtn;
    private TextView tvNoData;

    @Override
    public int getContentLayout() {
        return R.layout.activity_shopping_cart;
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        // The title back button posts ChangeCartEvent before finishing, so subscribers can refresh
        // their cart state.
        titleBar.setTitleMainText("購物車").setTextColor(Color.WHITE).setLeftTextDrawable(R.mipmap.back_white).setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BusManager.getBus().post(new ChangeCartEvent());
                finish();
            }
        }).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvTitle = findViewById(R.id.tv_title);
        rv = findViewById(R.id.rv);

        tvTitle = mContentView.findViewById(R.id.tv_title);
        rv = mContentView.findViewById(R.id.rv);
        tvTotalPrice = findViewById(R.id.tv_total_price);
        tvBtn = findViewById(R.id.tv_btn);
        tvNoData = findViewById(R.id.tv_no_data);

        tvNoData.setVisibility(View.GONE);

        // showRv must run before getData, because the success callback calls
        // mAdapter.notifyDataSetChanged. showLoading is matched by hideLoading in both callbacks
        // of getData.
        showRv();
        showLoading();
        getData();

        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIDialogUtils.showCommonDialog(mContext, getString(R.string.pay_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item count is checked when the dialog is confirmed, not when the
                        // button is tapped. An empty cart gets a prompt instead of the checkout
                        // web page.
                        if (mList.size() > 0) {
                            WebViewHelper.intentWebView(mContext, "結算", Constants.CHECKOUT_CART());
                        } else {
                            UIDialogUtils.showUIDialog(mContext, "請添加商品");
                        }
                    }
                }).show();
            }
        });
    }

    private void getData() {
        // Each of the three requests passes its own key string to getCommonParams and then adds
        // the user's customer_id and token.
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!getCart$#!");
        PostRequest postRequest = ViseHttp.POST("/api/V1/cart/getCart.php")
                .addParams(params)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken());

        postRequest.request(new ACallback<CartBean>() {
            @Override
            public void onSuccess(CartBean data) {
                // Only status 1 updates the screen. Any other status leaves the list, title and
                // total as they were, though the loading indicator is still hidden.
                if (data.getStatus() == 1) {
                    tvTitle.setText("共" + data.getData().getCourse_number() + "門課程、" + data.getData().getMatch_number() + "場比賽");
                    mList.clear();
                    mList.addAll(data.getData().getProducts());
                    mAdapter.notifyDataSetChanged();
                    tvTotalPrice.setText(data.getData().getTotal() + "");

                    // The empty-state label follows the product count of this response, so
                    // deleting the last item shows it after the refresh.
                    if (data.getData().getProducts().size() > 0) {
                        tvNoData.setVisibility(View.GONE);
                    } else {
                        tvNoData.setVisibility(View.VISIBLE);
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


    /**
     * Sets up a vertical list over mList with one item_cart row per product. Quantity and price
     * are bound as the strings the server returned.
     */
    private void showRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CommonAdapter<CartBean.DataBean.ProductsBean>(mContext, R.layout.item_cart, mList) {
            @Override
            protected void convert(ViewHolder holder, final CartBean.DataBean.ProductsBean bean, final int position) {
                holder.setText(R.id.tv_title, bean.getName());
                holder.setText(R.id.tv_name, bean.getStudent());
                holder.setText(R.id.tv_price, bean.getPrice());
                holder.setText(R.id.tv_num, bean.getQuantity());
                GlideManager.loadRoundImg(bean.getThumb(), holder.getView(R.id.img), 10);

                // The minus button never goes below 1. With quantity "1" it shows a message and
                // sends nothing. With "3" it sets the row to "2" at once and calls edit(cart_id,
                // 2).
                holder.setOnClickListener(R.id.img_sub, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int count = Integer.valueOf(bean.getQuantity());
                        if (count == 1) {
                            UIDialogUtils.showUIDialog(mContext, "商品不能少於1");
                            return;
                        }
                        count--;
                        // The local quantity is changed first so the row updates without waiting.
                        // The refresh after a successful edit then replaces it with the server's
                        // value.
                        mList.get(position).setQuantity(count + "");
                        mAdapter.notifyDataSetChanged();
                        edit(bean.getCart_id(), count);
                    }
                });
                // The plus button has no local upper limit. It sends the incremented absolute
                // quantity, for example "4" becomes 4.
                holder.setOnClickListener(R.id.img_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int count = Integer.valueOf(bean.getQuantity());
                        count++;
                        mList.get(position).setQuantity(count + "");
                        mAdapter.notifyDataSetChanged();
                        edit(bean.getCart_id(), count);
                    }
                });
                holder.setOnClickListener(R.id.img_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Nothing is removed locally. The row disappears only after del succeeds
                        // and getData reloads the list.
                        DialogUtils.showCommonDialog(mContext, "是否刪除該商品", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                del(bean.getCart_id());
                            }
                        });
                    }
                });
            }
        };
        rv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the new absolute quantity, not a step. On status 1 it reloads the whole cart. On
     * failure it shows a dialog, and the locally changed count stays until the next getData.
     */
    private void edit(String cart_id, int i) {
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!editCart$#!");
        PostRequest postRequest = ViseHttp.POST("/api/V1/cart/editCart.php")
                .addParams(params)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("cart_id", cart_id)
                .addParam("quantity", i + "");

        postRequest.request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean data) {
                if (data.getStatus() == 1) {
                    getData();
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

    /**
     * Removes one cart row by cart_id. On success it posts ChangeCartEvent at once, so other
     * screens learn of the removal before this screen reloads.
     */
    private void del(String cart_id) {
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!removeCart$#!");
        PostRequest postRequest = ViseHttp.POST("/api/V1/cart/removeCart.php")
                .addParams(params)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("cart_id", cart_id);

        postRequest.request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean data) {
                if (data.getStatus() == 1) {
                    BusManager.getBus().post(new ChangeCartEvent());
                    getData();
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

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // This runs for every key event sent to this window, key-down and key-up alike.
        // ChangeCartEvent is therefore posted once per event, including for the back key whose
        // default handling then closes the screen.
        BusManager.getBus().post(new ChangeCartEvent());
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the cart each time the screen returns to the foreground, for example after the
        // checkout web page is closed.
        getData();
    }
}
