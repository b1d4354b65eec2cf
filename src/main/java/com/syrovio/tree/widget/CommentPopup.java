/*
 * Shows a bottom sheet that adds a product to the cart for a chosen child, and, when the product
 * has areas, for a chosen area. The constructor only stores the ids and lists. onCreate builds the
 * area names, the child list and the click handlers. Tapping the area row opens a centred list
 * that sets area_id. Tapping a child moves the single selection and sets student_id. The submit
 * button checks both and calls upData, which posts everything to the cart endpoint, shows the
 * server message and dismisses. onDismiss clears the child's selection flag and area_id.
 */
package com.syrovio.tree.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.widget.progress.UIProgressDialog;
import com.syrovio.tree.R;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.BabyBean;
import com.syrovio.tree.entity.CategoryProductBean;
import com.syrovio.tree.entity.CommentBean;
import com.syrovio.tree.event.ChangeCartEvent;
import com.syrovio.tree.user.UserGlobal;
import com.syrovio.tree.utils.UIDialogUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.util.XPopupUtils;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentPopup extends BottomPopupView {
    private UIProgressDialog mProgressDialog;
    private LinearLayout llAddress, llAll;
    private TextView tvAddress, tvBtn, tvNoData;
    private RecyclerView rv;
    Context context;
    /**
     * Area names in the same order as areaList, so a position picked from this array indexes
     * straight back into areaList. It stays null when there are no areas, and the area row is
     * hidden then.
     */
    String[] strArea;
    List<CategoryProductBean.DataBean.ListBean.AreasBean> areaList = new ArrayList<>();
    List<BabyBean.DataBean.ListBean> babyList = new ArrayList<>();
    private CommonAdapter<BabyBean.DataBean.ListBean> mAdapter;
    /**
     * Index in babyList of the child currently flagged as selected. It starts at 0, so the first
     * tap clears the flag at index 0 before setting the tapped one.
     */
    int sel = 0;
    /**
     * Empty until a child is tapped; the submit button refuses to send while it is empty.
     */
    String student_id = "";
    /**
     * area_id is empty until an area is picked, and it is required only when areaList has entries.
     */
    String type = "", match_id = "", product_id = "", area_id = "";

    private ImageView imgSelAll;

    @Override
    protected int getImplLayoutId() {
        return R.layout.bottom_layout_pop;
    }


    /**
     * babyList must not be null, because onCreate and onDismiss call size() on it without a check.
     */
    public CommentPopup(Context context, String type, String product_id, String match_id, List<CategoryProductBean.DataBean.ListBean.AreasBean> areaList, List<BabyBean.DataBean.ListBean> babyList) {
        super(context);
        this.context = context;
        this.type = type;
        this.match_id = match_id;
        this.product_id = product_id;
        this.areaList = areaList;
        this.babyList = babyList;


    }


    @Override
    protected void onCreate() {
        super.onCreate();
        tvAddress = findViewById(R.id.tv_address);
        llAddress = findViewById(R.id.ll_address);
        llAll = findViewById(R.id.ll_all);
        imgSelAll = findViewById(R.id.img_sel_all);
        rv = findViewById(R.id.rv);
        tvBtn = findViewById(R.id.tv_btn);
        tvNoData = findViewById(R.id.tv_no_data);
        // The select-all row is hidden in every case.
        llAll.setVisibility(GONE);
        tvNoData.setVisibility(GONE);
        //赛区
        if (areaList != null && areaList.size() > 0) {
            strArea = new String[areaList.size()];
            for (int i = 0; i < areaList.size(); i++) {
                strArea[i] = areaList.get(i).getArea_name();
            }
        } else {
            llAddress.setVisibility(GONE);
        }


        if (babyList.size() > 0) {
            tvNoData.setVisibility(GONE);
        } else {
            tvNoData.setVisibility(VISIBLE);
        }
        showRv();
        //加入购物车
        tvBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // Checks run in order: first the area, and only when areas exist, then the child.
                // The request is sent only when both pass.
                if (areaList != null && areaList.size() > 0 && TextUtils.isEmpty(area_id)) {
                    UIDialogUtils.showUIDialog(context, "請選擇地址");
                    return;
                } else {
                    if (!TextUtils.isEmpty(student_id)) {
                        upData();
                    } else {
                        UIDialogUtils.showUIDialog(context, "請選擇報名寶寶");
                    }

                }

            }
        });

        findViewById(R.id.ll_address).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(getContext()).asCenterList("請選擇地址", strArea, null, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String s) {
                        tvAddress.setText(s);
                        // position indexes strArea, which was filled in areaList order, so it
                        // picks the matching area's id.
                        area_id = areaList.get(position).getArea_id();
                    }
                })
                        .show();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        // Clearing the flag means a later showing with the same list draws no child as checked.
        // Emptying area_id forces a new area choice before the next submit.
        if (babyList.size() > 0) {
            babyList.get(sel).setSel(false);
        }
        area_id = "";
    }

    @Override
    protected int getMaxHeight() {
        // Caps the sheet at 85% of the window height, e.g. 2000 px gives 1700 px.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * .85f);
    }

    private void showRv() {
        final LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(manager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // The adapter holds babyList itself, so setSel changes on its items show up after the
        // adapter is notified.
        mAdapter = new CommonAdapter<BabyBean.DataBean.ListBean>(context, R.layout.item_baby_bottom_pop, babyList) {
            @Override
            protected void convert(ViewHolder holder, BabyBean.DataBean.ListBean item, final int position) {
                holder.setText(R.id.tv_name, item.getCn_name());
                ImageView imgSel = holder.getView(R.id.img);
                if (item.isSel()) {
                    imgSel.setImageDrawable(getResources().getDrawable(R.mipmap.sex_y));
                } else {
                    imgSel.setImageDrawable(getResources().getDrawable(R.mipmap.sex_n));
                }
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single selection: with sel 0, tapping position 2 unflags item 0, flags
                        // item 2 and sets sel to 2.
                        babyList.get(sel).setSel(false);
                        sel = position;
                        babyList.get(sel).setSel(true);
                        student_id = item.getStudent_id();
                        // A full rebind redraws both the old and the new check icon.
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        rv.setAdapter(mAdapter);
    }

    private void upData() {
        // Shared request parameters come from RequestParamsUtils. The customer id and token are
        // read from the current user at send time.
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!addCart$#!");
        ViseHttp.POST("/api/V1/cart/addCart.php")
                .addParams(params)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("student_id", student_id)
                .addParam("type", type)
                .addParam("match_id", match_id)
                .addParam("product_id", product_id)
                .addParam("area_id", area_id)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean data) {
                        // Status 1 means the item was added, and only then is ChangeCartEvent
                        // posted on the bus for its subscribers. Either way the server's message
                        // is shown and the sheet closes.
                        if (data.getStatus() == 1) {
                            BusManager.getBus().post(new ChangeCartEvent());
                            UIDialogUtils.showUIDialog(context, data.getMsg());
                        } else {
                            UIDialogUtils.showUIDialog(context, data.getMsg());
                        }
                        dismiss();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // A request or parse failure shows a generic message instead of a server
                        // one and still closes the sheet.
                        UIDialogUtils.showUIDialog(context, context.getString(R.string.comment_resp_fail));
                        dismiss();
                    }
                });
    }

    //显示进度条
    public void showLoading() {
        // Any earlier dialog is cancelled before a new one is built, so only one is held at a
        // time. This variant can be cancelled with back but not by an outside touch.
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
        mProgressDialog = new UIProgressDialog.WeBoBuilder(context).setMessage("")
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .create();
        mProgressDialog.setDimAmount(0.6f).show();
    }

    //显示进度条
    public void showLoading(String msg) {
        // Unlike the no-argument variant, this dialog cannot be cancelled by the user and stays
        // until hideLoading is called.
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
        mProgressDialog = new UIProgressDialog.WeBoBuilder(context).setMessage(msg)
                .setCancelable(false)
                .create();
        mProgressDialog.setDimAmount(0.6f).show();
    }

    //隐藏进度条
    public void hideLoading() {
        if (mProgressDialog != null) {
            // hide keeps the dialog object; the next showLoading call cancels it before replacing
            // it.
            mProgressDialog.hide();
        }
    }
}
