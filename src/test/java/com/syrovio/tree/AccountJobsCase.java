package com.syrovio.tree;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;

import com.syrovio.tree.activity.LoginActivity;
import com.syrovio.tree.activity.SettingActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** What the log-in, password and settings job tests share: the login screen and the fingerprint sensor. */
abstract class AccountJobsCase extends AppTestCase {

    /** The login screen as a login-gated tab opens it. */
    protected LoginActivity openLogin() {
        tab(start(MainActivity.class), 4);
        return startNext(LoginActivity.class);
    }

    /** Logs in and opens the settings from the main screen's mine tab. */
    protected SettingActivity openSettings() {
        login();
        tap(start(MainActivity.class), R.id.img_setting);
        return startNext(SettingActivity.class);
    }

    /** Types each value into the field of the same index (values beyond the fields are left out). */
    protected static void fill(Activity activity, int[] ids, String[] values) {
        for (int i = 0; i < ids.length; i++) {
            type(activity, ids[i], values[i]);
        }
    }

    /** Logs in through the login screen with the account and password typed in. */
    protected void logIn(LoginActivity login, String user, String password) {
        type(login, R.id.et_user, user);
        type(login, R.id.et_password, password);
        int toasts = ShadowToast.shownToastCount();
        tap(login, R.id.tv_login);
        waitFor("log-in reply", () -> ShadowToast.shownToastCount() > toasts);
    }

    /** Robolectric's stand-in for the fingerprint sensor. */
    protected static ShadowFingerprintManager sensor() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
    }
}
