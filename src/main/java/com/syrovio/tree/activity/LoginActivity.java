/*
 * Login screen that takes an account and password from the two text fields or, after a fingerprint
 * check, from values saved in preferences, and sends both through doLogin to UserServerImp. When
 * the reply's message is "1", doLogin saves the pair under pref_user_name and pref_password, which
 * the fingerprint button later reads. It then opens MainActivity, calls JPushUtil.initJPush and
 * finishes. Registration is started for a result with request code 128, so the returned e-mail can
 * fill the account field. Leaving by the title's back text or the back key posts ChangeEvent(10)
 * on the bus.
 */
package com.syrovio.tree.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.MainActivity;
import com.syrovio.tree.R;
import com.syrovio.tree.event.ChangeEvent;
import com.syrovio.tree.user.LoginBack;
import com.syrovio.tree.user.UserServerImp;
import com.syrovio.tree.utils.FingerprintUtils;
import com.syrovio.tree.utils.JPushUtil;
import com.syrovio.tree.utils.PreferencesUtil;
import com.syrovio.tree.utils.UIDialogUtils;
import com.syrovio.tree.widget.FingerprintDialog;
import com.vise.xsnow.event.BusManager;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.utils.OnNoDoubleClickListener;
import tech.com.commoncore.utils.ToastUtil;
import tech.com.commoncore.widget.ClearEditText;

public class LoginActivity extends BaseTitleActivity {

    ClearEditText mEtUser;
    ClearEditText mEtPassword;
    ImageView tv_fingerprint;
    private TextView tvForgetPw;
    TextView tv_regist;
    TextView mTvLogin;
    /**
     * The login button overwrites these with the trimmed field text on each press; the fingerprint
     * path passes its saved values straight to doLogin and leaves these fields as they are.
     */
    String account = "";
    String password = "";
    ImageView mIvEye;
    /**
     * Starts false, so the first tap on the eye icon switches the field to plain text.
     */
    private boolean mIsShowPassword = false;

    @Override
    public void setTitleBar(TitleBarView mTitleBarView) {
        // The left title text acts as back: it posts the same ChangeEvent(10) that
        // dispatchKeyEvent sends, then finishes.
        mTitleBarView.setTitleMainText("登入").setTextColor(Color.WHITE).setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusManager.getBus().post(new ChangeEvent(10));
                finish();
            }
        }).setBackgroundColor(Color.TRANSPARENT);
    }

    @Override

    public void initView(Bundle savedInstanceState) {
        tvForgetPw = findViewById(R.id.tv_forget_pw);
        mEtUser = findViewById(R.id.et_user);
        mEtPassword = findViewById(R.id.et_password);
        mIvEye = findViewById(R.id.iv_eye);
        tv_regist = findViewById(R.id.tv_regist);
        mTvLogin = findViewById(R.id.tv_login);
        tv_fingerprint = findViewById(R.id.tv_fingerprint);
        tvForgetPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgotPWActivity.class);
                startActivity(intent);
            }
        });
        tv_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(mContext, RegistActivity.class);
                // the registered e-mail comes back in onActivityResult
                startActivityForResult(intent2, 128);
            }
        });
        mIvEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePasswordStatus();
            }
        });
        mTvLogin.setOnClickListener(new OnNoDoubleClickListener() {


            @Override
            public void onNoDoubleClick(View v) {
                // Both values are read and trimmed at press time, so input of only spaces counts
                // as empty.
                account = mEtUser.getText().toString().trim();
                password = mEtPassword.getText().toString().trim();

                // The account is checked before the password, so only one dialog appears; doLogin
                // runs only when both are non-empty.
                if (TextUtils.isEmpty(account)) {
                    UIDialogUtils.showUIDialog(mContext, "請輸入手機號碼");
                } else {
                    if (TextUtils.isEmpty(password)) {
                        UIDialogUtils.showUIDialog(mContext, "請輸入密碼");
                    } else
                        doLogin(account, password);
                }
            }
        });
        tv_fingerprint.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                // The fingerprint dialog is offered only when the fingerprint preference is true
                // and a saved user name and password both exist; a successful doLogin writes those
                // two, so until one succeeds this path shows the fingerprint_no toast.
                boolean showPreferences = PreferencesUtil.getBoolean(mContext, "pref_fingerprint_state")
                        && !TextUtils.isEmpty(PreferencesUtil.getString(mContext, "pref_user_name"))
                        && !TextUtils.isEmpty(PreferencesUtil.getString(mContext, "pref_password"));
                if (showPreferences) {
                    FingerprintUtils.showFingerprintDialog(mContext, new FingerprintDialog.SuccessCallBack() {
                        @Override
                        public void onSuccess() {
                            // Runs after the dialog reports a match and logs in with the saved
                            // pair, not with the text fields.
                            String account1 = PreferencesUtil.getString(mContext, "pref_user_name");
                            String password1 = PreferencesUtil.getString(mContext, "pref_password");
                            doLogin(account1, password1);
                        }
                    });
                } else {
                    Toast.makeText(mContext, R.string.fingerprint_no, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Toggles between plain and masked display of the password and swaps the eye icon to match.
     */
    private void changePasswordStatus() {
        mIsShowPassword = !mIsShowPassword;
        if (mIsShowPassword) {
            mIvEye.setImageResource(R.mipmap.open);
            mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mIvEye.setImageResource(R.mipmap.close);
            mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // After the switch the cursor is placed after the last character; this step is skipped
        // when the field is empty.
        String pwd = mEtPassword.getText().toString();
        if (!pwd.equals(""))
            mEtPassword.setSelection(pwd.length());
    }

    private void doLogin(final String name, final String pw) {
        // The loading indicator is hidden in the callback on both branches.
        showLoading("正在登入");
        UserServerImp.getInstance().login(name, pw, new LoginBack() {
            @Override
            public void onBack(Object userInfo, String errorMsg) {
                // Success is signalled by errorMsg equal to "1", not by userInfo; any other text,
                // and null, goes to the failure toast.
                if (!TextUtils.isEmpty(errorMsg) && errorMsg.equals("1")) {
                    // Saved exactly as passed in. For example, a login from the fields stores the
                    // trimmed text, which the fingerprint path later replays.
                    PreferencesUtil.putString(LoginActivity.this.mContext,"pref_user_name",name);
                    PreferencesUtil.putString(LoginActivity.this.mContext,"pref_password",pw);

                    ToastUtil.show("登入成功");
                    Intent intent = new Intent();
                    intent.setClass(mContext, MainActivity.class);
                    startActivity(intent);
                    // Push setup runs only on the success branch, after MainActivity is started
                    // and before this screen finishes.
                    JPushUtil.initJPush(mContext);//极光推送注册
                    finish();
                } else {
                    ToastUtil.showFailed(errorMsg);
                }

                LoginActivity.this.hideLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the registration result with code 128 and RESULT_OK is handled; a cancelled
        // registration or null data leaves the account field unchanged.
        if (requestCode == 128 && resultCode == RESULT_OK) {
            if (data != null) {
                // The extra is read as a Serializable and cast to String; when the extra is absent
                // this gives null, which setText shows as empty text.
                final String email = (String) data.getSerializableExtra("email");
                mEtUser.setText(email);
            }
        }
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_login;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // leaving by the back key, like the title's back, sends the account tab back to the home tab
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            BusManager.getBus().post(new ChangeEvent(10));
        }
        // The key event still goes to super, so the back press then goes on as usual.
        return super.dispatchKeyEvent(event);
    }

}
