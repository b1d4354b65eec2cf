/*
 * Checks the web page screen: its title, the loaded URL, the loading dialog, the page's share
 * bridge, link handling and going back through history. The shadow WebView loads nothing and never
 * calls the WebViewClient, so the test calls onPageFinished and pushes history entries itself.
 * back sends a full key press and lets queued work run.
 */
package com.syrovio.tree;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.syrovio.tree.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15 web page screen. */
public class WebViewJobsTest extends AppTestCase {

    /**
     * Each URL is this prefix followed by a product id.
     */
    private static final String PAGE = "https://www.app-host.example/index.php?route=product/product&product_id=";

    @Test
    public void webPageShowsItsTitleAndUrlGoesBackThroughHistoryAndShares() throws Exception {
        // the extras WebViewHelper.intentWebView puts; a url may come HTML-escaped
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("key_title", "兒童創意繪畫").putExtra("key_url", PAGE + "50&amp;app=1");
        WebViewActivity page = start(WebViewActivity.class, intent);
        assertTrue(texts(page.getWindow().getDecorView()).startsWith("兒童創意繪畫|"));
        WebView web = page.findViewById(R.id.wv_content);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(PAGE + "50&app=1", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The loading dialog stays open until onPageFinished.
        assertTrue("loading shows", shownDialog() != null);
        // the shadow WebView loads nothing: the test reports the pages it would show
        shadow.pushEntryToHistory(PAGE + "50&app=1");
        shadow.getWebViewClient().onPageFinished(web, PAGE + "50&app=1");
        assertEquals(null, shownDialog());

        // the page's share button calls android.shareArgs(text)
        Object bridge = shadow.getJavascriptInterface("android");
        // The share method is looked up by name, as the page's script calls it through the
        // "android" interface.
        Method share = bridge.getClass().getMethod("shareArgs", String.class);
        assertTrue(share.isAnnotationPresent(JavascriptInterface.class));
        // The bridge's class may not be public, so reflection is allowed past the access check.
        share.setAccessible(true);
        share.invoke(bridge, "兒童創意繪畫 " + PAGE + "50");
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("兒童創意繪畫 " + PAGE + "50", send.getStringExtra(Intent.EXTRA_TEXT));

        // a link opens in the screen; back goes to the page before, then leaves
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, PAGE + "51"));
        assertEquals(PAGE + "51", shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory(PAGE + "51");
        // With two history entries, back returns to the first page instead of closing.
        back(page);
        assertEquals(PAGE + "50&app=1", web.getUrl());
        assertFalse(page.isFinishing());
        // With one entry left, back finishes the screen.
        back(page);
        assertTrue(page.isFinishing());
    }

    private void back(WebViewActivity page) {
        // Both a down and an up event are sent, as a real key press gives, so the screen can react
        // on either.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }
}
