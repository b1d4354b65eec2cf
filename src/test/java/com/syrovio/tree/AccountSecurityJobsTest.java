/*
 * Tests the password and log-out jobs: resetting a forgotten password with an e-mailed code,
 * changing the password from the settings, and logging out from two places. Checks made on the
 * phone show at once, as a toast or a dialog. Server refusals and successes arrive later, so
 * waitFor polls the dialog. The verification code comes straight from the stub server. Each job
 * ends by logging in again, to show which password the server now accepts.
 */
package com.syrovio.tree;

import android.view.View;

import com.syrovio.tree.activity.ChangePWDActivity;
import com.syrovio.tree.activity.ForgotPWActivity;
import com.syrovio.tree.activity.LoginActivity;
import com.syrovio.tree.activity.SettingActivity;
import com.syrovio.tree.user.UserGlobal;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccountSecurityJobsTest extends AccountJobsCase {

    /** J5: a code for the e-mail, the new password twice, then log in with it; refusals of the server. */
    @Test
    public void resetsAForgottenPasswordWithACode() {
        LoginActivity login = openLogin();
        tap(login, R.id.tv_forget_pw);
        ForgotPWActivity forgot = startNext(ForgotPWActivity.class);
        // The code and new-password rows stay hidden until a code has been sent.
        assertEquals(View.GONE, forgot.findViewById(R.id.ll_ps).getVisibility());
        tap(forgot, R.id.tv_getCode);
        // An empty address is caught on the phone, so the toast shows without waiting.
        assertEquals("請輸入電子郵箱", toast());

        type(forgot, R.id.et_email, "nobody@example.org");
        tap(forgot, R.id.tv_getCode);
        // The server refuses an address it does not know, and the rows stay hidden.
        waitFor("refusal", () -> "驗證碼發送失敗".equals(toast()));
        assertEquals(View.GONE, forgot.findViewById(R.id.ll_ps).getVisibility());

        type(forgot, R.id.et_email, USER);
        tap(forgot, R.id.tv_getCode);
        waitFor("code sent", () -> dialogText().equals("驗證碼已發送至您的郵箱|確定|"));
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.ll_ps_again).getVisibility());
        // After a code is sent, the button counts down as two digits and an "s".
        assertTrue(shown(forgot, R.id.tv_getCode).matches("\\d\\ds"));

        tap(forgot, R.id.tv_btn);
        // The form checks the code, the new password and its repeat in that order, one toast for
        // each missing field.
        assertEquals("請輸入驗證碼", toast());
        // captchaFor reads the code the stub server issued for that address.
        type(forgot, R.id.et_code, server.captchaFor(USER));
        tap(forgot, R.id.tv_btn);
        assertEquals("請輸入新密碼", toast());
        type(forgot, R.id.et_new_pw, "fresh5678");
        tap(forgot, R.id.tv_btn);
        assertEquals("請再次輸入新密碼", toast());
        type(forgot, R.id.et_new_pw_again, "fresh0000");
        tap(forgot, R.id.tv_btn);
        // The mismatch is reported in a dialog, not a toast.
        waitFor("refusal", () -> dialogText().equals("新密碼與確認密碼不一致|確定|"));
        clickInDialog("確定");
        type(forgot, R.id.et_new_pw_again, "fresh5678");
        tap(forgot, R.id.tv_btn);
        waitFor("reset", () -> dialogText().startsWith("修改成功，請重新登錄"));
        clickInDialog("確認");
        assertTrue(forgot.isFinishing());

        logIn(login, USER, PASSWORD);
        // The old password no longer works; logIn waits for a new toast before this reads it.
        assertEquals("賬號或密碼錯誤", toast());
        logIn(login, USER, "fresh5678");
        assertEquals("登入成功", toast());
    }

    /** J6 from the settings: the length and match checks, a wrong old password, then log in with the new one. */
    @Test
    public void changesThePasswordFromTheSettings() {
        SettingActivity settings = openSettings();
        tap(settings, R.id.ll_passwork_my);
        ChangePWDActivity change = startNext(ChangePWDActivity.class);
        // Each row gives the old, new and repeated password and the expected message; "12345" has
        // 5 characters and the long value 17, both outside 6–16.
        String[][] steps = {
                {"", "", "", "請輸入舊密碼"},
                {"old", "", "", "請輸入新密碼"},
                {"old", "12345", "", "請輸入6-16位長度的新密碼"},
                {"old", "12345678901234567", "", "請輸入6-16位長度的新密碼"},
                {"old", "new4567", "", "請輸入確認密碼"},
                {"old", "new4567", "new4568", "新密碼與確認密碼不一致，請重新輸入"}};
        for (String[] s : steps) {
            fill(change, s);
            tap(change, R.id.tv_btn);
            // These checks run on the phone, so the dialog is already up after the tap.
            assertEquals(s[3] + "|確定|", dialogText());
        }
        // A wrong old password passes every check on the phone, and only the server refuses it.
        fill(change, new String[]{"not-mine", "new4567", "new4567"});
        tap(change, R.id.tv_btn);
        waitFor("refusal", () -> dialogText().equals("舊密碼不正確|確定|"));

        fill(change, new String[]{PASSWORD, "new4567", "new4567"});
        tap(change, R.id.tv_btn);
        waitFor("change", () -> dialogText().startsWith("修改成功"));
        clickInDialog("確認");
        // idle runs the queued work, so both screens can finish and the session can be cleared.
        idle();
        assertTrue(change.isFinishing());
        assertTrue(settings.isFinishing());
        assertFalse(UserGlobal.getUserImp().isLogin());
        // After the change, the login screen has been requested.
        LoginActivity login = startNext(LoginActivity.class);
        logIn(login, USER, "new4567");
        assertEquals("登入成功", toast());
    }

    /** J7: the mine tab's and the settings' log-out; cancelling keeps the user; gated tabs ask again. */
    @Test
    public void logsOutFromTheMineTabAndTheSettings() {
        login();
        MainActivity main = start(MainActivity.class);
        tap(main, R.id.ll_mine_logout);
        assertEquals("退出登錄？|取消|確認|", dialogText());
        clickInDialog("取消");
        // Cancelling keeps the session.
        assertTrue(UserGlobal.getUserImp().isLogin());
        tap(main, R.id.ll_mine_logout);
        clickInDialog("確認");
        assertFalse(UserGlobal.getUserImp().isLogin());
        startNext(LoginActivity.class);
        // The third tab is also login-gated and asks for the login screen again.
        tab(main, 3);
        startNext(LoginActivity.class);

        // The main screen is still running, so its settings button opens the settings for the new
        // session.
        login();
        tap(main, R.id.img_setting);
        SettingActivity settings = startNext(SettingActivity.class);
        tap(settings, R.id.ll_logOut);
        clickInDialog("確認");
        assertFalse(UserGlobal.getUserImp().isLogin());
        // Logging out from the settings closes the settings screen.
        assertTrue(settings.isFinishing());
        startNext(LoginActivity.class);
    }

    /**
     * Only three ids are given, so the fourth entry of a step row, the expected message, is never
     * typed.
     */
    private static void fill(ChangePWDActivity change, String[] s) {
        fill(change, new int[]{R.id.pwd_old, R.id.pwd_new, R.id.pwd_again}, s);
    }
}
