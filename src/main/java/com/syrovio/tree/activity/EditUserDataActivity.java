/*
 * Shows the signed-in user's name, email and phone in three fields that start read-only, and lets
 * the user unlock and save them. initView locks the fields, hides the save button and loads the
 * values through getData, and pull-to-refresh repeats that load. The title-bar button built in
 * setTitleBar unlocks the fields and shows the save button. The save click copies the trimmed text
 * into the name, email and phone fields, and upData then posts them. A successful save updates the
 * in-memory current user and ends the screen through the success dialog.
 */
package com.syrovio.tree.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aries.ui.helper.navigation.KeyboardHelper;
import com.aries.ui.view.title.TitleBarView;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.syrovio.tree.R;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.CommentBean;
import com.syrovio.tree.entity.UserDataBean;
import com.syrovio.tree.user.UserGlobal;
import com.syrovio.tree.utils.UIDialogUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.entity.BaseTResp;
import tech.com.commoncore.utils.OnNoDoubleClickListener;

public class EditUserDataActivity extends BaseTitleActivity implements KeyboardHelper.OnKeyboardVisibilityChangedListener {


    SmartRefreshLayout smartLayoutRootFastLib;
    private EditText etName, etEmail, etPhone;
    private TextView tvBtn;
    UIAlertDialog uiAlertDialog;
    /**
     * These hold the trimmed values captured on the save click. upData sends them, and its success
     * callback writes the same values into the current user, so they must be set before upData is
     * called.
     */
    String name = "", email = "", phone = "";
    TitleBarView titleBar;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        this.titleBar = titleBar;
        titleBar.setTitleMainText("個人信息");
        TextView textView = new TextView(mContext);
        textView.setText("編輯");
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.bg_common_submit_btn_r5);
        textView.setTextColor(getResources().getColor(R.color.colorWhite));
        textView.setTextSize(13);
        textView.setPadding(10, 5, 10, 5);
        // The button goes into the right-hand slot of the title bar and is never hidden, so
        // pressing it again just repeats the unlock.
        titleBar.getLinearLayout(Gravity.RIGHT).addView(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlocking needs both setFocusableInTouchMode and setFocusable set to true, which
                // undoes the lock applied in initView. The save button only becomes reachable
                // here.
                tvBtn.setVisibility(View.VISIBLE);
                etName.setFocusableInTouchMode(true);
                etEmail.setFocusableInTouchMode(true);
                etPhone.setFocusableInTouchMode(true);
                etName.setFocusable(true);
                etEmail.setFocusable(true);
                etPhone.setFocusable(true);
                titleBar.setTitleMainText("編輯個人信息");
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        etName = findViewById(R.id.et_name);
        etEmail = findViewById(R.id.et_email);
        etPhone = findViewById(R.id.et_phone);
        tvBtn = findViewById(R.id.tv_btn);
        smartLayoutRootFastLib = mContentView.findViewById(R.id.smartLayout_rootFastLib);
        smartLayoutRootFastLib.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(true));

        // The screen starts read-only: the save button is gone and no field can take focus, so
        // nothing can be edited until the title-bar button is pressed.
        tvBtn.setVisibility(View.GONE);
        etName.setFocusableInTouchMode(false);
        etEmail.setFocusableInTouchMode(false);
        etPhone.setFocusableInTouchMode(false);
        etName.setFocusable(false);
        etEmail.setFocusable(false);
        etPhone.setFocusable(false);
        // The server copy loads right away so the fields are filled on first display.
        getData();
        smartLayoutRootFastLib.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull repeats the same load, which overwrites any unsaved edits in the fields.
                getData();
                smartLayoutRootFastLib.finishRefresh();
            }
        });
        tvBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // No field is validated here; the trimmed text is sent whatever its length.
                name = etName.getText().toString().trim();
                email = etEmail.getText().toString().trim();
                phone = etPhone.getText().toString().trim();
                upData();
            }
        });

    }


    /**
     * Posts the captured name, email and phone along with the common parameters and the current
     * user's customer id and token. The loading indicator is hidden on every outcome: after the
     * success handling, or first thing on failure.
     */
    private void upData() {
        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!editAccount$#!");
        ViseHttp.POST("/api/V1/account/editAccount.php")
                .addParams(params)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("name", name)
                .addParam("email", email)
                .addParam("telephone", phone)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean data) {
                        // Only status 1 counts as saved. The local user object is then set to the
                        // same values, so later reads of the current user return them without a
                        // reload.
                        if (data.getStatus() == 1) {
                            UserGlobal.getUserImp().getCurrentUser().setName(name);
                            UserGlobal.getUserImp().getCurrentUser().setEmail(email);
                            UserGlobal.getUserImp().getCurrentUser().setTelephone(phone);
                            showSuccessDialog();
                        } else {
                            // Any other status shows the server's own message.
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
     * Fetches the account for the current user's token and customer id and fills the three fields.
     * A missing data object is handled like a failed status, by showing the server message.
     */
    private void getData() {
        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!getAccount$#!");
        ViseHttp.POST("/api/V1/account/getAccount.php")
                .addParams(params)
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .request(new ACallback<BaseTResp<UserDataBean>>() {
                    @Override
                    public void onSuccess(BaseTResp<UserDataBean> data) {
                        if (data.status == 1 && data.data != null) {
                            etName.setText(data.data.getName());
                            etPhone.setText(data.data.getTelephone());
                            etEmail.setText(data.data.getEmail());
                        } else {
                            UIDialogUtils.showUIDialog(mContext, data.msg);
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
     * A fresh dialog is built on every call, because the field is cleared just before the null
     * check.
     */
    private void showSuccessDialog() {
        uiAlertDialog = null;
        if (null == uiAlertDialog) {
            uiAlertDialog = new UIAlertDialog.DividerIOSBuilder(mContext)
                    .setMessage("編輯資料成功")
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming returns result code 22 to the caller with the extra
                            // "back" set to "1", then closes the screen.
                            Intent intent = new Intent();
                            intent.putExtra("back", "1");
                            setResult(22, intent);
                            finish();
                        }
                    })
                    .setMessageTextColor(Color.BLACK)
                    .setNegativeButtonTextColor(Color.parseColor("#797979"))
                    .setPositiveButtonTextColorResource(R.color.colorPrimary)
                    .create();
            // A dim amount of 0.6 darkens the screen behind the dialog to 60 percent.
            uiAlertDialog.setDimAmount(0.6f);
        }
        uiAlertDialog.show();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_edit_user_data;
    }

    /**
     * Keyboard visibility changes are ignored; the method only returns false.
     */
    @Override
    public boolean onKeyboardVisibilityChanged(Activity act, boolean isVisible, int keyboardHeight, int visibleHeight) {
        return false;
    }

}
