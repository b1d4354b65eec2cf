/*
 * Runs a two-step password reset for an email address. The get-code button sends the email to the
 * captcha request in getCode. On success, getCode starts a 60-second countdown on that button and
 * reveals the two new-password rows, which initView hides at start. The submit button checks
 * email, code, new password and confirmation in that order, stopping at the first empty one with a
 * toast, and upData then posts all four. A successful reset shows a dialog whose confirm button
 * closes the screen.
 */
package com.syrovio.tree.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.syrovio.tree.R;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.CommentBean;
import com.syrovio.tree.utils.CountDownTimerUtils;
import com.syrovio.tree.utils.UIDialogUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.utils.OnNoDoubleClickListener;
import tech.com.commoncore.utils.ToastUtil;
import tech.com.commoncore.widget.ClearEditText;

public class ForgotPWActivity extends BaseTitleActivity {

    private ClearEditText etEmail;
    private TextView tvBtn, tv_getCode;
    private ClearEditText et_code;
    private LinearLayout llPs, llPsAgain;
    UIAlertDialog uiAlertDialog;
    /**
     * These are shared between the click handlers and the requests. strEmail is reread from the
     * field on each click, and the submit handler fills strCode, password and confirm before
     * calling upData. getCode also stores the response message in strCode, but the submit handler
     * overwrites it from the code field before use.
     */
    String strCode = "", password = "", confirm = "", strEmail = "";
    private ClearEditText etNewPw, etNewPwAgain;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("忘記密碼");
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        etEmail = findViewById(R.id.et_email);
        tvBtn = findViewById(R.id.tv_btn);
        et_code = findViewById(R.id.et_code);
        tv_getCode = findViewById(R.id.tv_getCode);
        etNewPw = findViewById(R.id.et_new_pw);
        etNewPwAgain = findViewById(R.id.et_new_pw_again);
        llPs = findViewById(R.id.ll_ps);
        llPsAgain = findViewById(R.id.ll_ps_again);
        // The password rows stay hidden until getCode succeeds, so the new-password fields are not
        // shown before a code has been requested on this screen.
        llPs.setVisibility(View.GONE);
        llPsAgain.setVisibility(View.GONE);
        tv_getCode.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The email is trimmed first, so a field holding only spaces counts as empty and
                // no request is sent.
                strEmail = etEmail.getText().toString().trim();
                if (TextUtils.isEmpty(strEmail)) {
                    ToastUtil.show(getResources().getString(R.string.forget_pw_email));
                    return;
                } else {
                    getCode(strEmail);
                }
            }
        });
        tvBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Each check reads and trims its field just before testing it, and a blank value
                // shows its own toast and returns. For example, an empty code with a filled email
                // stops at the second check, and no request is sent.
                strEmail = etEmail.getText().toString().trim();
                if (TextUtils.isEmpty(strEmail)) {
                    ToastUtil.show(getResources().getString(R.string.forget_pw_email));
                    return;
                }
                strCode = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(strCode)) {
                    ToastUtil.show(getResources().getString(R.string.forget_input_code));
                    return;
                }
                password = etNewPw.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.show(getResources().getString(R.string.forget_new_pw));
                    return;
                }
                confirm = etNewPwAgain.getText().toString().trim();
                if (TextUtils.isEmpty(confirm)) {
                    ToastUtil.show(getResources().getString(R.string.forget_new_pw_again));
                    return;
                }
                // The password and its confirmation are both sent as typed, after trimming.
                upData(strEmail, strCode, password, confirm);
            }
        });
    }

    /**
     * Requests a verification code for the given email using the common parameters; only status 1
     * counts as success.
     */
    private void getCode(String email) {
        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("timestamp");
        ViseHttp.POST("/api/V1/Forgotten.php?type=captcha_code")
                .addParams(params)
                .addParam("email", email)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean data) {
                            if (data.getStatus() == 1) {
                                strCode = data.getMsg();
                                UIDialogUtils.showUIDialog(mContext, getString(R.string.forget_code_s));
                                // Starts a countdown of 60000 ms ticking every 1000 ms, tied to
                                // the get-code button, which gives 60 one-second steps.
                                new CountDownTimerUtils(mContext, tv_getCode, 60000, 1000).start();
                                llPs.setVisibility(View.VISIBLE);
                                llPsAgain.setVisibility(View.VISIBLE);
                            } else {
                                // A failed status shows a fixed local message, whereas upData
                                // shows the server's text.
                                ToastUtil.show(getResources().getString(R.string.forget_code_f));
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
     * Posts email, code, password and confirmation. It checks the email field again itself,
     * showing a dialog rather than a toast, so it stops without a request if the field is empty.
     */
    private void upData(String strEmail, String strCode, String password, String confirm) {
        if (TextUtils.isEmpty(etEmail.getText().toString().trim())) {
            UIDialogUtils.showUIDialog(mContext, "請填寫郵箱地址");
            return;
        }
        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!Forgotten$#!");
        ViseHttp.POST("/api/V1/Forgotten.php")
                .addParams(params)
                .addParam("email", strEmail)
                .addParam("code", strCode)
                .addParam("password", password)
                .addParam("confirm", confirm)

                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean data) {
                        if (data.getStatus() == 1) {
                            // On status 1 the reset is done and the dialog leads out of this
                            // screen; any other status shows the server message.
                            showLogoutDialog();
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
     * Builds a new dialog on each call. Its confirm button only finishes this activity and sets no
     * result.
     */
    private void showLogoutDialog() {
        uiAlertDialog = null;
        if (null == uiAlertDialog) {
            uiAlertDialog = new UIAlertDialog.DividerIOSBuilder(mContext)
                    .setMessage("修改成功，請重新登錄")
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ForgotPWActivity.this.finish();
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

    @Override
    public int getContentLayout() {
        return R.layout.activity_forgot_pw;
    }

}
