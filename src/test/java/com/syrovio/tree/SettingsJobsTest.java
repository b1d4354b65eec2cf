/*
 * Drives the settings screen's fingerprint switch and the version screen's update check against
 * the test server. The switch depends on the shadow fingerprint sensor's state and on the
 * "pref_fingerprint_state" preference, which fingerprintOn reads back. The version tests compare
 * the installed version name with the one the server publishes. Each test also changes that state
 * on one side: the installed name, or the server's data.
 */
package com.syrovio.tree;

import android.content.Intent;
import android.net.Uri;
import android.widget.Switch;

import com.syrovio.tree.activity.SettingActivity;
import com.syrovio.tree.activity.VersionActivity;
import com.syrovio.tree.utils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsJobsTest extends AccountJobsCase {

    /** J30 and J3: the settings screen; the fingerprint switch with no sensor, no fingerprint, then on and off. */
    @Test
    public void settingsTurnFingerprintLogInOnAndOff() {
        SettingActivity settings = openSettings();
        // texts joins the screen's texts with "|", so every pipe is escaped here; an unescaped one
        // would be read as regex alternation.
        assertTrue(texts(root(settings)).matches("設定\\|修改密碼\\|>\\|指紋登入\\|版本信息\\|>\\|退出登錄\\|"));
        Switch fingerprint = settings.findViewById(R.id.switch_default);
        assertFalse(fingerprint.isChecked());

        // The sensor reports no hardware, so the click only toasts and leaves the switch off.
        fingerprint.performClick();
        assertEquals("此設備不支持指紋識別", toast());
        assertFalse(fingerprint.isChecked());
        // The hardware is now present but no fingerprint is enrolled yet, which gives a different
        // toast.
        sensor().setIsHardwareDetected(true);
        fingerprint.performClick();
        assertEquals("未開啟指紋登入或未錄入指紋", toast());
        assertFalse(fingerprint.isChecked() || fingerprintOn());
        // With one fingerprint enrolled, the click turns on both the switch and the stored
        // preference.
        sensor().setDefaultFingerprints(1);
        fingerprint.performClick();
        assertTrue(fingerprint.isChecked() && fingerprintOn());

        // A new screen must show the stored state, checked, rather than a default.
        SettingActivity again = start(SettingActivity.class);
        Switch shown = again.findViewById(R.id.switch_default);
        assertTrue(shown.isChecked());
        shown.performClick();
        // Turning the switch off clears the preference at once, with no sensor condition to meet.
        assertFalse(fingerprintOn());
    }

    /** J31: a newer version on the server is offered, downloaded and handed to the installer. */
    @Test
    public void versionScreenDownloadsAndInstallsANewerVersion() throws Exception {
        tap(openSettings(), R.id.ll_version);
        VersionActivity version = startNext(VersionActivity.class);
        assertEquals("當前版本：1.0.0", shown(version, R.id.version_name));
        // The server's reply comes later, so the test polls until the dialog offers 1.2.0 against
        // the installed 1.0.0.
        waitFor("offer", () -> dialogText().startsWith("發現新版本 1.2.0"));
        assertEquals("1.2.0", shown(version, R.id.tv_version_no));
        assertEquals("新增請假記錄，修正已知問題", shown(version, R.id.tv_data));

        clickInDialog("更新");
        // The screen finishes once the download is done and the installer intent has been sent.
        waitFor("download", version::isFinishing);
        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri apk = install.getData();
        // The package is served through the app's FileProvider authority.
        assertEquals("content://com.syrovio.tree.fileprovider", apk.getScheme() + "://" + apk.getAuthority());
        try (InputStream in = version.getContentResolver().openInputStream(apk)) {
            // The "\\A" delimiter makes the whole stream a single token, so the entire downloaded
            // file is compared.
            assertEquals("academy app 1.2.0", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** J31: when the app already has the server's version, the check says so and offers nothing. */
    @Test
    public void versionScreenSaysTheAppIsUpToDate() {
        // The installed version name is made equal to the server's 1.2.0, so the check finds
        // nothing newer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.2.0";
        VersionActivity version = start(VersionActivity.class);
        waitFor("check", () -> "已是最新版本".equals(toast()));
        // An empty dialog text means no offer dialog is showing.
        assertEquals("", dialogText());
        assertFalse(version.isFinishing());
    }

    /** With no version published the check shows nothing and the screen stays. */
    @Test
    public void versionScreenWithNoPublishedVersionStays() throws Exception {
        // The server restarts without its "version" entry.
        restartServer(db -> db.remove("version"));
        VersionActivity version = start(VersionActivity.class);
        // Polls until no dialog is showing, which is when the reply has been handled.
        waitFor("the reply", () -> shownDialog() == null);
        assertFalse(version.isFinishing());
    }

    private static boolean fingerprintOn() {
        // The preference the switch writes; the assertions above check it together with the
        // switch.
        return PreferencesUtil.getBoolean(RuntimeEnvironment.getApplication(), "pref_fingerprint_state");
    }
}
