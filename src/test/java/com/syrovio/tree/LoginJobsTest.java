/*
 * Covers logging in with a phone number and password, logging in with a fingerprint, and
 * registering, each started from the login screen. Every step asserts the dialog or toast that the
 * code or the server gives. A successful log-in is also checked through the logged-in user, the
 * push tags and alias, and the account screen. The fingerprint test arranges the sensor, logs in
 * with a password, turns fingerprint log-in on and logs out, and only then does the fingerprint
 * tap log in.
 */
package com.syrovio.tree;

import android.content.Context;
import android.widget.Switch;

import com.syrovio.tree.activity.LoginActivity;
import com.syrovio.tree.activity.RegistActivity;
import com.syrovio.tree.user.UserGlobal;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobsTest extends AccountJobsCase {

    /** J1: from a login-gated tab, the code's checks, the server's refusal, then a right log-in (B2 push tags). */
    @Test
    public void logsInFromALoginGatedTab() {
        LoginActivity login = openLogin();
        tap(login, R.id.tv_login);
        assertEquals("請輸入手機號碼|確定|", dialogText());
        // The number is typed with spaces around it, and the next message asks for the password,
        // so the number check passed despite the spaces.
        type(login, R.id.et_user, " " + USER + " ");
        tap(login, R.id.tv_login);
        assertEquals("請輸入密碼|確定|", dialogText());

        logIn(login, USER, "wrong-one");
        assertEquals("賬號或密碼錯誤", toast());
        // A refused log-in leaves no user logged in.
        assertFalse(UserGlobal.getUserImp().isLogin());

        logIn(login, USER, PASSWORD);
        assertTrue(login.isFinishing());
        assertEquals("登入成功", toast());
        assertEquals("1", UserGlobal.getUserImp().getCurrentUser().getCustomer_id());
        Context app = RuntimeEnvironment.getApplication();
        // After log-in the push tags hold the single value "2", and the alias equals the customer
        // id.
        assertEquals(Collections.singleton("2"), JPushInterface.getTags(app));
        assertEquals("1", JPushInterface.getAlias(app));

        MainActivity main = startNext(MainActivity.class);
        waitFor("account", () -> shown(main, R.id.tv_user_name).equals("陳大文"));
        tab(main, 4);
        // Once logged in, switching to tab 4 starts no other activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** J2: the sensor only after fingerprint log-in was turned on; a failed match, then a match logs in. */
    @Test
    public void logsInWithAFingerprint() {
        LoginActivity first = openLogin();
        // With no sensor hardware and no enrolled fingerprint, the tap is refused with a toast.
        tap(first, R.id.tv_fingerprint);
        assertEquals("未開啟指紋登入或未錄入指紋", toast());

        sensor().setIsHardwareDetected(true);
        sensor().setDefaultFingerprints(1);
        logIn(first, USER, PASSWORD);
        MainActivity main = startNext(MainActivity.class);
        ((Switch) main.findViewById(R.id.switch_default)).performClick();
        tap(main, R.id.ll_mine_logout);
        clickInDialog("確認");
        LoginActivity login = startNext(LoginActivity.class);

        tap(login, R.id.tv_fingerprint);
        assertEquals("指紋登入|請驗證已錄入的指紋|取消|", dialogText());
        sensor().authenticationFails();
        assertEquals("指紋驗證失敗，請重試", toast());
        sensor().authenticationSucceeds();
        assertEquals("指紋驗證成功", toast());
        assertEquals("正在登入|", dialogText());
        waitFor("log-in", login::isFinishing);
        assertTrue(UserGlobal.getUserImp().isLogin());
        startNext(MainActivity.class);
    }

    /** J4: each check in its order, the server's refusal, then the e-mail comes back into the login field. */
    @Test
    public void registersAndReturnsTheEmail() {
        LoginActivity login = openLogin();
        tap(login, R.id.tv_regist);
        RegistActivity regist = startNext(RegistActivity.class);
        // Each row holds name, phone, email, password, password again and the expected toast.
        // Every row fills one more field so that the next check fails; "short12" has seven
        // characters, under the 8–16 range, and "secret124" does not match the password.
        String[][] steps = {
                {"", "", "", "", "", "請填寫您的名字"},
                {"小明", "", "", "", "", "請填寫電子郵箱"},
                {"小明", "", USER, "", "", "請填寫手機電話"},
                {"小明", "62223333", USER, "", "", "請填寫密碼"},
                {"小明", "62223333", USER, "short12", "", "請填寫8-16位字母或數字密碼"},
                {"小明", "62223333", USER, "secret123", "", "請填寫確認密碼"},
                {"小明", "62223333", USER, "secret123", "secret124", "密碼與確認密碼填寫不一致，請重新填寫"}};
        for (String[] s : steps) {
            fillRegistration(regist, s);
            tap(regist, R.id.tv_btn);
            assertEquals(s[5], toast());
        }
        // Every field passes the checks here, but USER's email is already registered, so the
        // server's refusal is expected.
        fillRegistration(regist, new String[]{"小明", "62223333", USER, "secret123", "secret123"});
        tap(regist, R.id.tv_btn);
        waitFor("refusal", () -> "該電子郵箱已被註冊".equals(toast()));

        type(regist, R.id.et_email, "ming@example.org");
        tap(regist, R.id.tv_btn);
        waitFor("registration", regist::isFinishing);
        assertEquals("註冊成功", toast());
        // The registration result is handed back to the login activity through the shadow, which
        // then fills in the email.
        shadowOf(login).receiveResult(new android.content.Intent(login, RegistActivity.class),
                shadowOf(regist).getResultCode(), shadowOf(regist).getResultIntent());
        assertEquals("ming@example.org", shown(login, R.id.et_user));

        logIn(login, shown(login, R.id.et_user), "secret123");
        assertEquals("登入成功", toast());
    }

    private static void fillRegistration(RegistActivity regist, String[] s) {
        // The five ids line up with the first five entries of each row, in this order: name,
        // phone, email, password, password again.
        fill(regist, new int[]{R.id.et_name, R.id.et_phone, R.id.et_email, R.id.et_pw, R.id.et_pw_again}, s);
    }
}
