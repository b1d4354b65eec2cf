/*
 * Changes the account password from three input fields. The button checks, in order, that the old
 * password is present, the new one is present and 6 to 16 characters long, the confirmation is
 * present and equal to the new one, and shows the first failing message. Passing input is posted
 * to the editPassword endpoint with the common signed params, token and customer_id. On status 1 a
 * dialog appears whose confirm button clears the fingerprint preference, posts a LogoutEvent on
 * the bus and finishes the screen.
 */
package com.syrovio.tree.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.syrovio.tree.R;
import com.syrovio.tree.api.RequestParamsUtils;
import com.syrovio.tree.entity.CommentBean;
import com.syrovio.tree.event.LogoutEvent;
import com.syrovio.tree.user.UserGlobal;
import com.syrovio.tree.utils.PreferencesUtil;
import com.syrovio.tree.utils.UIDialogUtils;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.utils.OnNoDoubleClickListener;
import tech.com.commoncore.widget.ClearEditText;

public class ChangePWDActivity extends BaseTitleActivity {
    ClearEditText pwd_old,pwd_new,pwd_again;
    UIAlertDialog uiDialog;
    TextView tv_btn;
    
    @Override
    public void setTitleBar(TitleBarView mTitleBar) {
        mTitleBar
                .setTitleMainText("密碼修改");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        pwd_old = findViewById(R.id.pwd_old);
        pwd_new = findViewById(R.id.pwd_new);
        pwd_again = findViewById(R.id.pwd_again);
        tv_btn = findViewById(R.id.tv_btn);
        tv_btn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ChangePwd(pwd_old.getText().toString(),pwd_new.getText().toString(),pwd_again.getText().toString());
            }
        });
    }

    /**
     * Runs the checks before any network call. The length range is inclusive, so 5 characters are
     * rejected, 6 and 16 accepted, 17 rejected; only the new password's length is checked.
     */
    private void ChangePwd(String pwdOld,String pwdNew,String pwdAgain) {
        if (TextUtils.isEmpty(pwdOld)){
            UIDialogUtils.showUIDialog(mContext,"請輸入舊密碼");
            return;
        }
        if (TextUtils.isEmpty(pwdNew)){
            UIDialogUtils.showUIDialog(mContext,"請輸入新密碼");
            return;
        }
        if(pwdNew.length() < 6 || pwdNew.length() > 16){
            UIDialogUtils.showUIDialog(mContext,"請輸入6-16位長度的新密碼");
            return;
        }
        if (TextUtils.isEmpty(pwdAgain)){
            UIDialogUtils.showUIDialog(mContext,"請輸入確認密碼");
            return;
        }
        if (!pwdNew.equals(pwdAgain)){
            UIDialogUtils.showUIDialog(mContext,"新密碼與確認密碼不一致，請重新輸入");
            return;
        }
        showLoading();
        Map<String,String > signMap = RequestParamsUtils.getCommonParams("@!editPassword$#!");
        ViseHttp.POST("/api/V1/account/editPassword.php")
                .addParams(signMap)
                .addParam("old_password",pwdOld)
                .addParam("password",pwdNew)
                .addParam("confirm",pwdAgain)
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("customer_id",UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean data) {
                        // Only status 1 counts as success; any other status shows the server's
                        // message and leaves the fields as typed.
                        if (data.getStatus() == 1){
                            showuiDialog();
                        }else{
                            UIDialogUtils.showUIDialog(mContext,data.getMsg());
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext,getString(R.string.comment_resp_fail));
                    }
                });
    }

    /**
     * The dialog cannot be dismissed by touching outside, so the user has to press its button,
     * which runs the logout steps.
     */
    private void showuiDialog() {
        uiDialog = null;
        if (uiDialog == null) {
            uiDialog = new UIAlertDialog.DividerIOSBuilder(mContext)
                    .setMessage("修改成功")
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("確認", (dialog, which) -> {
                        // The fingerprint state is switched off before LogoutEvent is posted, so
                        // the saved preference is cleared before any listener reacts to the
                        // logout.
                        PreferencesUtil.putBoolean(mContext, "pref_fingerprint_state", false);
                        BusManager.getBus().post(new LogoutEvent());
                        mContext.finish();
                    })
                    .setMessageTextColor(Color.BLACK)
                    .setNegativeButtonTextColor(Color.parseColor("#797979"))
                    .setPositiveButtonTextColorResource(R.color.colorPrimary)
                    .create();
            uiDialog.setDimAmount(0.6f);
        }
        uiDialog.show();
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_change_pwd;
    }
}
