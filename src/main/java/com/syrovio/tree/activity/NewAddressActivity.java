/*
 * Form for creating or editing a delivery address, with a zone picker, a default switch and, when
 * editing, a delete action. The launch intent's "type" extra chooses the mode; in edit mode the
 * intent also prefills the fields and supplies address_id and zone_id. Zones come from the filter
 * endpoint into opZoneBeans; the picker reads that list, and its selection sets zone_id. The save
 * button runs upData, which validates the fields and then calls addAdress or editAdress. A
 * successful save ends in a dialog whose confirm closes the screen, while a deletion closes it
 * directly.
 */
package com.syrovio.tree.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.aries.ui.helper.navigation.KeyboardHelper;
import com.aries.ui.view.title.TitleBarView;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.syrovio.tree.R;
import com.syrovio.tree.api.BaseTRespZ;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.CommentBean;
import com.syrovio.tree.entity.OpZoneBean;
import com.syrovio.tree.entity.ZoneListBean;
import com.syrovio.tree.utils.UIDialogUtils;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.ArrayList;
import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.utils.OnNoDoubleClickListener;
import tech.com.commoncore.utils.ToastUtil;
import tech.com.commoncore.widget.ClearEditText;

/**
 * 新增地址
 * Add/edit address form. type "0" edits an existing address, and any other value starts empty.
 */
public class NewAddressActivity extends BaseTitleActivity implements KeyboardHelper.OnKeyboardVisibilityChangedListener {
    LinearLayout ll_del;
    TitleBarView titleBar;
    private Switch switchDefault;
    private ClearEditText etName;
    private ClearEditText etPhone;
    private TextView tvZone;
    private OptionsPickerView pvOptions;
    /**
     * Zone picker rows, rebuilt from the filter endpoint; empty until that call succeeds.
     */
    private ArrayList<OpZoneBean> opZoneBeans = new ArrayList<>();
    private LinearLayout llDefault;
    private TextView tvBtn;
    /**
     * Read from the intent once in initView, then checked again on each save tap to choose between
     * add and edit.
     */
    String type = "";
    /**
     * Chosen zone id, taken from the intent when editing or from the picker. upData refuses to
     * send while it is empty.
     */
    String zone_id = "";
    /**
     * Filled only in edit mode; editAdress and delAddres send it as the target.
     */
    String address_id = "";
    String area_code = "";
    /**
     * Sent as the default flag: "1" while the switch is checked, "0" otherwise. It starts at "0",
     * and only the switch listener changes it.
     */
    String strDefault = "0";
    String strName = "";
    String strZone = "";
    String strAddress = "";
    String strPhone = "";
    /**
     * Save mode set on each button tap: 1 routes upData to addAdress, 0 to editAdress.
     */
    int num = 0;
    UIAlertDialog uiAlertDialog;
    UIAlertDialog uidelDialog;
    private ClearEditText etDetailedAddress;
    private ClearEditText et_code;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        llDefault = findViewById(R.id.ll_default);
        tvBtn = findViewById(R.id.tv_btn);
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        tvZone = findViewById(R.id.tv_zone);
        ll_del = findViewById(R.id.ll_del);
        et_code = findViewById(R.id.et_code);
        switchDefault = findViewById(R.id.switch_default);
        etDetailedAddress = findViewById(R.id.et_detailed_address);
        // The extra is cast to String and then dereferenced at once, so callers must always pass a
        // "type" extra.
        type = (String) getIntent().getSerializableExtra("type");
        // In edit mode, seven extras prefill the visible fields and keep zone_id and address_id
        // for later requests.
        if (type.equals("0")) {
            ll_del.setVisibility(View.VISIBLE);
            strName = (String) getIntent().getSerializableExtra("name");
            strZone = (String) getIntent().getSerializableExtra("zone");
            strAddress = (String) getIntent().getSerializableExtra("address");
            strPhone = (String) getIntent().getSerializableExtra("phone");
            zone_id = (String) getIntent().getSerializableExtra("zone_id");
            area_code = (String) getIntent().getSerializableExtra("area_code");
            address_id = (String) getIntent().getSerializableExtra("address_id");
            etName.setText(strName);
            etPhone.setText(strPhone);
            tvZone.setText(strZone);
            et_code.setText(area_code);
            etDetailedAddress.setText(strAddress);
        }
        if (type.equals("0")) {
            titleBar.setTitleMainText("修改地址");
        } else {
            titleBar.setTitleMainText("新增地址");
        }
        // Loads zones without opening the picker. The picker itself is built on the next line,
        // after the request has been started.
        getZoneData(0);
        initOptionPickerZone();
        tvZone.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // With zones loaded, the current picker opens and pvOptions is then rebuilt from
                // opZoneBeans. With none, zones are fetched again, and the picker opens only if
                // that fetch succeeds.
                if (opZoneBeans.size() > 0) {
                    pvOptions.show();
                    initOptionPickerZone();
                } else {
                    getZoneData(1);
                }
            }
        });
        switchDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    strDefault = "1";
                } else {
                    strDefault = "0";
                }
            }
        });
        ll_del.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showDelDialog("確定刪除該地址？");
            }
        });
        tvBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Only type "1" adds; any other type, including "0", edits using address_id.
                if (type.equals("1")) {
                    num = 1;
                    upData();
                } else {
                    num = 0;
                    upData();
                }
            }
        });
    }

    /**
     * Deletes by id. Status 1 shows a toast and finishes the screen; any other status shows the
     * server's message and keeps the form open.
     */
    private void delAddres(String address_id) {
        showLoading("");
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!deleteAddress$#!");
        ViseHttp.POST("/api/V1/address/deleteAddress.php")
                .addParams(params)
                .addParam("address_id", address_id)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean data) {
                        if (data.getStatus() == 1) {
                            ToastUtil.showSuccess("成功刪除地址");
                            finish();
                        } else {
                            UIDialogUtils.showUIDialog(mContext, data.getMsg());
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
    public int getContentLayout() {
        return R.layout.activity_new_address;
    }

    @Override
    public boolean onKeyboardVisibilityChanged(Activity activity, boolean visible, int keyboardHeight, int animDuration) {
        return false;
    }

    /**
     * Checks name, area code, phone, zone and address in that order and stops at the first empty
     * one with its prompt. For example, a blank name and a blank phone show only the name prompt.
     * The area code sent is the one typed now, which may differ from the one passed in the intent.
     */
    private void upData() {
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String address = etDetailedAddress.getText().toString().trim();
        String area_code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            UIDialogUtils.showUIDialog(mContext, "請輸入收貨人姓名");
            return;
        }
        if (TextUtils.isEmpty(area_code)) {
            UIDialogUtils.showUIDialog(mContext, "請輸入區號");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            UIDialogUtils.showUIDialog(mContext, "請輸入收貨人電話號碼");
            return;
        }
        if (TextUtils.isEmpty(zone_id)) {
            UIDialogUtils.showUIDialog(mContext, "請選擇地區");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            UIDialogUtils.showUIDialog(mContext, "請輸入收貨人詳細地址");
            return;
        }
        if (num == 0) {
            editAdress(name, phone, address, area_code);
        } else {
            addAdress(name, phone, address, area_code);
        }
    }


    /**
     * Posts a new address built from the form values, the picked zone_id and the default flag.
     * Status 1 shows a confirm dialog that closes the screen; other statuses show the server's
     * message.
     */
    private void addAdress(String name, String phone, String address, String area_code) {
        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!addAddress$#!");
        ViseHttp.POST("/api/V1/address/addAddress.php")
                .addParams(params)
                .addParam("name", name)
                .addParam("telephone", phone)
                .addParam("zone_id", zone_id)
                .addParam("address", address)
                .addParam("default", strDefault)
                .addParam("area_code", area_code)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean data) {
                        if (data.getStatus() == 1) {
                            showDialog("已成功添加新地址");
                        } else {
                            UIDialogUtils.showUIDialog(mContext, data.getMsg());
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
     * Same request as addAdress plus address_id, so it targets the address handed over in edit
     * mode.
     */
    private void editAdress(String name, String phone, String address, String area_code) {
        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!editAddress$#!");
        ViseHttp.POST("/api/V1/address/editAddress.php")
                .addParams(params)
                .addParam("name", name)
                .addParam("telephone", phone)
                .addParam("zone_id", zone_id)
                .addParam("address_id", address_id)
                .addParam("area_code", area_code)
                .addParam("address", address)
                .addParam("default", strDefault)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean data) {
                        if (data.getStatus() == 1) {
                            showDialog("已成功修改地址");
                        } else {
                            UIDialogUtils.showUIDialog(mContext, data.getMsg());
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
     * Builds a fresh one-button dialog on each call. Confirming finishes the activity, which is
     * how successful saves leave the screen.
     */
    private void showDialog(String title) {
        uiAlertDialog = null;
        if (uiAlertDialog == null) {
            uiAlertDialog = new UIAlertDialog.DividerIOSBuilder(mContext)
                    .setMessage(title)
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setMessageTextColor(Color.BLACK)
                    .setNegativeButtonTextColor(Color.parseColor("#797979"))
                    .setPositiveButtonTextColorResource(R.color.colorPrimary)
                    .create();
            uiAlertDialog.setDimAmount(0.6f);
        }
        uiAlertDialog.show();
    }

    /**
     * Confirm runs delAddres with the current address_id; cancel only dismisses the dialog.
     */
    private void showDelDialog(String title) {
        uidelDialog = null;
        if (uidelDialog == null) {
            uidelDialog = new UIAlertDialog.DividerIOSBuilder(mContext)
                    .setMessage(title)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            delAddres(address_id);
                        }
                    })
                    .setMessageTextColor(Color.BLACK)
                    .setNegativeButtonTextColor(Color.parseColor("#797979"))
                    .setPositiveButtonTextColorResource(R.color.colorPrimary)
                    .create();
            uidelDialog.setDimAmount(0.6f);
        }
        uidelDialog.show();
    }

    /**
     * Status 1 and non-null zone_data are required; otherwise the list is left unchanged. openPicker == 1
     * also opens the picker once the list is refilled.
     */
    private void getZoneData(int openPicker) {
        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!getFilter$#!");
        ViseHttp.POST("/api/V1/address/getFilter.php")
                .addParams(params)
                .request(new ACallback<BaseTRespZ<ArrayList<ZoneListBean>>>() {
                    @Override
                    public void onSuccess(BaseTRespZ<ArrayList<ZoneListBean>> data) {
                        if (data.status == 1 && data.zone_data != null) {
                            // Clearing first means a refetch replaces the rows rather than
                            // appending to them. Each ZoneListBean is reduced to an OpZoneBean
                            // holding only its id and name.
                            opZoneBeans.clear();
                            for (int i = 0; i < data.zone_data.size(); i++) {
                                opZoneBeans.add(new OpZoneBean(data.zone_data.get(i).getZone_id(), data.zone_data.get(i).getName()));
                            }
                            if (openPicker == 1) {
                                // The existing picker is shown first, then pvOptions is rebuilt on
                                // the refilled list.
                                pvOptions.show();
                                initOptionPickerZone();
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
     * Creates a new picker on each call and binds it to opZoneBeans. A selection's index maps into
     * that list to set both the shown zone name and zone_id, which is what lets upData pass its
     * zone check.
     */
    private void initOptionPickerZone() {
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int options3, View v) {
                String tx = opZoneBeans.get(option1).getPickerViewText();
                tvZone.setText(tx);
                zone_id = opZoneBeans.get(option1).getZone_id();
            }
        })
                .setTitleText("")
                .setContentTextSize(20)//設置滾輪文字大小
                .setDividerColor(Color.LTGRAY)//設置分割線的顏色
                .setSelectOptions(0, 1)//默認選中項
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.LTGRAY)
                .setTitleColor(Color.LTGRAY)
                .setCancelColor(getResources().getColor(R.color.text_content))
                .setSubmitColor(getResources().getColor(R.color.text_title))
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)//切換時是否還原，設置默認選中第一項。
                .isCenterLabel(false) //是否只顯示中間選中項的label文字，false則每項item全部都帶有label。
                .setOutSideColor(Color.TRANSPARENT)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int option2, int options3) {
                    }
                })
                .build();
        pvOptions.setPicker(opZoneBeans);
    }
}
