/*
 * Runs the account tab's jobs against the stub server, from a logged-in start: the summary and QR
 * code, editing the name, the about and contact pages, and the course list with its paging. Each
 * test waits on the main looper until server replies show, then compares the joined texts of
 * views. The name editor runs in its own controller, so its result is handed back to the main
 * screen with receiveResult.
 */
package com.syrovio.tree;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.syrovio.tree.activity.ContactActivity;
import com.syrovio.tree.activity.EditUserDataActivity;
import com.syrovio.tree.activity.MyCourseActivity;
import com.syrovio.tree.activity.QrCodeActivity;
import com.syrovio.tree.activity.WebViewActivity;

import org.junit.Test;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends AccountTabCase {

    @Test
    public void accountTabShowsTheSummaryAndMyQrCode() {
        View tab = accountTab();
        // Both values come from the stub data file that startServer loads for every test.
        assertEquals("陳大文", text(tab, R.id.tv_user_name));
        assertEquals("賬號：61234567", text(tab, R.id.tv_user_phone));

        click(tab, R.id.img_qr_code);
        QrCodeActivity qr = startNext(QrCodeActivity.class);
        // The QR screen receives the server's image address as its "img" extra.
        assertEquals("http://www.kidsacademy.example/images/qrcode_1.png", qr.getIntent().getStringExtra("img"));

        click(tab, R.id.img_edit);
        startNext(EditUserDataActivity.class);
    }

    @Test
    public void editedNameShowsOnTheAccountTab() {
        View tab = accountTab();
        click(tab, R.id.ll_info_my);
        // Peeking leaves the intent in the queue for startNext, and keeps the request that
        // receiveResult needs later.
        Intent request = shadowOf(main).peekNextStartedActivity();
        EditUserDataActivity edit = startNext(EditUserDataActivity.class);
        View screen = edit.getWindow().getDecorView();
        EditText name = edit.findViewById(R.id.et_name);
        // The name field fills only once the account data has arrived.
        waitFor("account data", () -> name.length() > 0);
        assertEquals("61234567|demo@kidsacademy.example", text(screen, R.id.et_phone) + "|" + text(screen, R.id.et_email));
        // Before "編輯" is tapped, the save button is hidden and the name cannot take focus.
        assertEquals(View.GONE, edit.findViewById(R.id.tv_btn).getVisibility());
        assertFalse(name.isFocusable());

        assertTrue(withText(screen, "編輯").performClick());
        assertTrue(name.isFocusable());
        assertTrue(texts(screen).contains("編輯個人信息"));
        // the server refuses an empty name: its message shows and nothing changes
        name.setText(" ");
        click(screen, R.id.tv_btn);
        // dialogText joins the message and the button label, each followed by "|".
        waitFor("refusal", () -> dialogText().equals("請填寫完整資料|確定|"));
        clickInDialog("確定");
        assertFalse(edit.isFinishing());

        name.setText("陳大明");
        // Because click skips tap's wait, this lets a second pass so the one-second tap guard
        // keeps the second save.
        later();
        click(screen, R.id.tv_btn);
        waitFor("saved", () -> dialogText().contains("編輯資料成功"));
        clickInDialog("確認");
        assertTrue(edit.isFinishing());
        // Code 22 is the result the editor sets after a successful save.
        assertEquals(22, shadowOf(edit).getResultCode());
        shadowOf(main).receiveResult(request, 22, shadowOf(edit).getResultIntent());
        // The account tab shows the new name only after it gets the forwarded result.
        waitFor("new name", () -> text(tab, R.id.tv_user_name).equals("陳大明"));
    }

    @Test
    public void aboutAndContactOpenTheirWebPages() throws Exception {
        View tab = accountTab();
        // Each row holds the page title on screen, the address the web view loads, and a text the
        // served page must contain.
        String[][] rows = {{"關於我們", "http://www.studio.example/AboutUs?app=1", "兒童學院"},
                {"聯絡我們", "http://www.studio.example/ContactUs?app=1", "電話：+852 2345 6789"}};
        int[] ids = {R.id.ll_about_my, R.id.ll_mine_contact};
        for (int i = 0; i < 2; i++) {
            click(tab, ids[i]);
            WebViewActivity web = startNext(WebViewActivity.class);
            assertTrue(texts(web.getWindow().getDecorView()).contains(rows[i][0]));
            String url = shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl();
            assertEquals(rows[i][1], url);
            // OkHttp sends the request through the JVM proxy properties, so the same stub server
            // answers it; try-with-resources closes the response.
            try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                assertTrue(page.body().string().contains(rows[i][2]));
            }
        }
    }

    @Test
    public void contactScreenShowsTheServersPhone() {
        ContactActivity contact = start(ContactActivity.class);
        waitFor("phone", () -> text(contact.getWindow().getDecorView(), R.id.tv_phone).equals("+852 2345 6789"));
    }

    @Test
    public void myCoursesListTheLessonsLeft() {
        login();
        MyCourseActivity courses = start(MyCourseActivity.class);
        RecyclerView list = courses.findViewById(R.id.rv);
        // The first page holds three courses.
        waitFor("courses", () -> count(list) == 3);
        assertEquals("兒童創意繪畫|剩餘堂數：|10|共12堂課|", texts(item(list, 0)));
        // the next page is empty: the list stays and no "no data" text shows over it
        loadMore(root(courses));
        // The loading dialog closes once the empty page has come back.
        waitFor("next page", () -> shownDialog() == null);
        // and the one after it: loading more stays open
        loadMore(root(courses));
        waitFor("page after", () -> shownDialog() == null);
        assertEquals(3, count(list));
        assertEquals(View.GONE, courses.findViewById(R.id.tv_no_data).getVisibility());
    }
}
