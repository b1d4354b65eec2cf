/*
 * Settings screen that opens the password and version screens, logs the user out and keeps a
 * fingerprint preference in step with a switch. The switch starts from the stored
 * "pref_fingerprint_state" flag. Every toggle goes through updateFingerprintState, which stores
 * true only after the device passes the API level, service, hardware and enrolment checks, and
 * turns the switch back off otherwise. Logout can come from the confirm dialog or from a
 * LogoutEvent on the event bus. Either way it clears the session, opens LoginActivity with back
 * "1" and closes this screen.
 */
package com.syrovio.tree.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.aries.ui.view.title.TitleBarView;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.syrovio.tree.R;
import com.syrovio.tree.constant.Constants;
import com.syrovio.tree.event.LogoutEvent;
import com.syrovio.tree.user.UserGlobal;
import com.syrovio.tree.utils.PreferencesUtil;
import com.vise.xsnow.event.IEvent;
import com.vise.xsnow.event.Subscribe;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.utils.OnNoDoubleClickListener;
import tech.com.commoncore.utils.ToastUtil;

public class SettingActivity extends BaseTitleActivity {

    private LinearLayout ll_version;
    private LinearLayout ll_logOut;
    private LinearLayout llPassworkMy;
    private Switch switchFingerprint;

    @Override
    public int getContentLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        // The back action returns result code 10101 with extra back "0" before finishing. This
        // lets the caller tell a plain back from the logout path, which hands "1" to the login
        // screen instead.
        titleBar.setTitleMainText("設定").setOnLeftTextClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("back", "0");
                setResult(10101, intent);
                finish();
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ll_version = findViewById(R.id.ll_version);
        ll_logOut = findViewById(R.id.ll_logOut);
        llPassworkMy = findViewById(R.id.ll_passwork_my);
        switchFingerprint = findViewById(R.id.switch_default);

        llPassworkMy.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, ChangePWDActivity.class));
            }
        });

        ll_version.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, VersionActivity.class));
            }
        });
        ll_logOut.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showLogoutDialog();
            }
        });

        // The switch is seeded before the listener is attached, so this setChecked does not run
        // updateFingerprintState or rewrite the stored flag.
        switchFingerprint.setChecked(PreferencesUtil.getBoolean(mContext, "pref_fingerprint_state"));

        switchFingerprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked calls inside updateFingerprintState fire this listener again whenever
                // they change the state. For example, turning the switch on with no enrolled
                // fingerprints calls setChecked(false), which re-enters with false and stores
                // false.
                updateFingerprintState(isChecked);
            }
        });
    }

    /**
     * Enabling runs four checks in a fixed order: API level, service present, hardware detected,
     * fingerprints enrolled. Only a device that passes all four stores true. Disabling needs no
     * checks and always stores false.
     */
    private void updateFingerprintState(boolean enable) {
        if (enable) {
            // FingerprintManager exists only from API 23 (M), so older devices get the toast and
            // the method returns before the service lookup.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ToastUtil.show(getString(R.string.fingerprint_un_support));
                return;
            }
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            // getSystemService returns null when the device offers no fingerprint service, so the
            // switch is turned back off and nothing is stored as true.
            if (fingerprintManager == null) {
                switchFingerprint.setChecked(false);
                ToastUtil.show(getString(R.string.fingerprint_un_support));
                return;
            }
            // 判断设备是否支持指纹识别
            if (!fingerprintManager.isHardwareDetected()) {
                switchFingerprint.setChecked(false);
                ToastUtil.show(getString(R.string.fingerprint_un_support));
                return;
            }
            //是否有注册指纹
            if (fingerprintManager.hasEnrolledFingerprints()) {
                switchFingerprint.setChecked(true);
                PreferencesUtil.putBoolean(mContext, "pref_fingerprint_state", true);
            } else {
                switchFingerprint.setChecked(false);
                ToastUtil.show(getString(R.string.fingerprint_no));
            }
        } else {
            // Turning the switch off in the listener makes this setChecked a no-op. It matters
            // only if the method is called with false while the switch is still on.
            switchFingerprint.setChecked(false);
            PreferencesUtil.putBoolean(mContext, "pref_fingerprint_state", false);
        }
    }

    UIAlertDialog logoutDialog;

    /**
     * Each call builds a new dialog and stores it in logoutDialog before showing it.
     */
    private void showLogoutDialog() {
        logoutDialog = null;
        if (logoutDialog == null) {
            logoutDialog = new UIAlertDialog.DividerIOSBuilder(mContext)
                    .setMessage("退出登錄？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming clears the user session before the login screen starts,
                            // then finishes this activity so it is not left on the back stack.
                            UserGlobal.getUserImp().logout();
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.putExtra("back", "1");
                            startActivityForResult(intent, Constants.LOGOUT_CONSTANT);
                            finish();
                        }
                    })
                    .setMessageTextColor(Color.BLACK)
                    .setNegativeButtonTextColor(Color.parseColor("#797979"))
                    .setPositiveButtonTextColorResource(R.color.colorPrimary)
                    .create();
            logoutDialog.setDimAmount(0.6f);
        }
        logoutDialog.show();
    }

    /**
     * Receives every IEvent that the bus delivers here but acts only on LogoutEvent. It runs the
     * same logout, login-start and finish steps as the dialog's confirm button.
     */
    @Subscribe
    public void onEvent(IEvent event) {
        if (event instanceof LogoutEvent) {
            UserGlobal.getUserImp().logout();
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("back", "1");
            startActivityForResult(intent, Constants.LOGOUT_CONSTANT);
            finish();
        }
    }
}
