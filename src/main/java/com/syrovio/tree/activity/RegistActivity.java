/*
 * Collects a name, email, phone and a password entered twice, checks them locally, and sends them
 * to UserServerImp.register. Each eye icon flips its own flag and switches the matching password
 * field between masked and plain text. A reply with both object and message null counts as
 * success: the entered email goes back to the caller as an "email" extra with RESULT_OK, and the
 * screen closes. Any other reply shows its message as a failure toast.
 */
package com.syrovio.tree.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;
import com.syrovio.tree.user.LoginBack;
import com.syrovio.tree.user.UserServerImp;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.utils.OnNoDoubleClickListener;
import tech.com.commoncore.utils.ToastUtil;
import tech.com.commoncore.widget.ClearEditText;

public class RegistActivity extends BaseTitleActivity {

    private TextView tvBtn;
    private ClearEditText etName,etPhone,et_email, etPw,etPwAgain;
    private ImageView ivEye,ivEyeAgain;
    /**
     * Each tap inverts its flag first and then applies it, so true always means that field is
     * currently shown as plain text.
     */
    private boolean mIsShowPassword = false;
    private boolean mIsShowPasswordAgain = false;

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setTitleMainText("免費註冊");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // These fields are bound here and read by regist, so regist only works after initView has
        // run.
        etName = findViewById(R.id.et_name);
        etPhone=findViewById(R.id.et_phone);
        et_email = findViewById(R.id.et_email);
        etPw=findViewById(R.id.et_pw);
        ivEye=findViewById(R.id.iv_eye);
        etPwAgain=findViewById(R.id.et_pw_again);
        ivEyeAgain=findViewById(R.id.iv_eye_again);
        tvBtn=findViewById(R.id.tv_btn);

        ivEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePasswordStatus();
            }
        });
        ivEyeAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePasswordStatusAgain();
            }
        });
        tvBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                regist();
            }
        });
    }
    /**
     * Values are trimmed before checking, so a field holding only spaces counts as empty. The
     * checks run in a fixed order and stop at the first failure, so only one toast appears per
     * tap.
     */
    private void regist() {
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String strEmail = et_email.getText().toString().trim();
        String pw = etPw.getText().toString().trim();
        String pwAgain = etPwAgain.getText().toString().trim();

        if (TextUtils.isEmpty(name)){
            ToastUtil.show("請填寫您的名字");
            return;
        }
        if (TextUtils.isEmpty(strEmail)){
            ToastUtil.show("請填寫電子郵箱");
            return;
        }
        if (TextUtils.isEmpty(phone)){
            ToastUtil.show("請填寫手機電話");
            return;
        }
        if (TextUtils.isEmpty(pw)){
            ToastUtil.show("請填寫密碼");
            return;
        }
        // Only the minimum length is enforced here: a 7-character password is rejected and an
        // 8-character one passes.
        if (pw.length()<8){
            ToastUtil.show("請填寫8-16位字母或數字密碼");
            return;
        }
        if (TextUtils.isEmpty(pwAgain)){
            ToastUtil.show("請填寫確認密碼");
            return;
        }

        // The comparison uses the trimmed values, so "abcd1234 " and "abcd1234" are treated as
        // matching.
        if (!pw.equals(pwAgain)){
            ToastUtil.show("密碼與確認密碼填寫不一致，請重新填寫");
            return;
        }

        // By this point both passwords are known to be equal, and both are sent. The captured
        // email is what the caller receives on success.
        UserServerImp.getInstance().register(name, phone, strEmail, pw,pwAgain,new LoginBack() {
            @Override
            public void onBack(Object obj, String mess) {
                if (obj==null&&mess==null){
                    Intent intent=new Intent();
                    intent.putExtra("email",strEmail);
                    setResult(RESULT_OK,intent);
                    finish();
                    ToastUtil.showSuccess("註冊成功");
                }else {
                    ToastUtil.showFailed(mess);
                }
            }
        });

    }

    /**
     * Mirrors changePasswordStatus for the confirmation field. Keep the two methods in step when
     * changing either one.
     */
    private void changePasswordStatusAgain() {
        mIsShowPasswordAgain = !mIsShowPasswordAgain;
        if (mIsShowPasswordAgain) {
            ivEyeAgain.setImageResource(R.mipmap.open);
            etPwAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        } else {
            ivEyeAgain.setImageResource(R.mipmap.close);
            etPwAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // After the display mode changes, the cursor is placed after the last character. An empty
        // field is skipped because there is no text to place it after.
        String str =   etPwAgain.getText().toString();
        if(!str.equals("")){
            etPwAgain.setSelection(str.length());
        }

    }

    private void changePasswordStatus() {
        mIsShowPassword = !mIsShowPassword;
        if (mIsShowPassword) {
            ivEye.setImageResource(R.mipmap.open);
            etPw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        } else {
            ivEye.setImageResource(R.mipmap.close);
            etPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        String str =   etPw.getText().toString();
        if(!str.equals("")){
            etPw.setSelection(str.length());
        }

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_regist;
    }
}
