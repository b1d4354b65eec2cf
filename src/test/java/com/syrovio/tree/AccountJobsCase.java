package com.syrovio.tree;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syrovio.tree.activity.LoginActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What the account and settings job tests share: taps past the app's double-click guard, typing, the sensor. */
abstract class AccountJobsCase extends AppTestCase {

    /** Clicks a view once the app's one-second double-click guard has passed. */
    protected void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(activity.getWindow().getDecorView(), id);
    }

    protected static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    protected static String shown(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Selects a bottom tab of the main screen as the user's tap does. */
    protected static void tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(index).performClick();
    }

    /** The login screen as a login-gated tab opens it. */
    protected LoginActivity openLogin() {
        tab(start(MainActivity.class), 4);
        return startNext(LoginActivity.class);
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

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
