/*
 * Loads a URL from the intent into a WebView, with the title from the intent, and keeps every link
 * navigation inside that WebView. A JavaScript bridge named "android" lets the page send text to
 * the system share chooser. The loading indicator shown in initView is hidden whenever a page
 * finishes. The back key walks the WebView history before leaving. onDestroy destroys the WebView
 * and then clears all cookies.
 */
package com.syrovio.tree.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aries.ui.view.title.TitleBarView;
import com.syrovio.tree.R;

import org.apache.commons.lang3.StringEscapeUtils;

import tech.com.commoncore.base.BaseTitleActivity;

public class WebViewActivity extends BaseTitleActivity {


    WebView mWebView;

    private String mTitle;

    private String mUrl, customerId;

    TitleBarView titleBar;


    @Override
    public int getContentLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    public void setTitleBar(TitleBarView mTitleBarView) {
        // Kept so that initView can set the title text read from the intent.
        this.titleBar = mTitleBarView;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mWebView = findViewById(R.id.wv_content);
        mTitle = getIntent().getStringExtra("key_title");
        mUrl = (String) getIntent().getSerializableExtra("key_url");

        titleBar.setTitleMainText(mTitle);
        showLoading();
        initViews();
    }

    private void initViews() {

        // HTML entities in the passed URL are decoded before loading. For example, "a?x=1&amp;y=2"
        // becomes "a?x=1&y=2".
        mUrl = StringEscapeUtils.unescapeHtml4(mUrl);
        Log.w("lin---", "url = " + mUrl);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);            //启用JS脚本
        settings.setUseWideViewPort(true);              //设定support viewport
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);                  //设定支持缩放
        settings.setBuiltInZoomControls(true);          // 设置显示缩放按钮
        settings.setDisplayZoomControls(false);         //不显示webview缩放按钮
        settings.setLoadsImagesAutomatically(true);     //设置图片自动加载
        settings.setDefaultTextEncodingName("utf-8");   // 设置编码格式
        loadWeb();
    }

    private void loadWeb() {
        mWebView.loadUrl(mUrl);
        mWebView.setWebChromeClient(new WebChromeClient());
        // Page scripts reach the bridge as window.android.shareArgs(text).
        mWebView.addJavascriptInterface(new AndroidInterface(), "android");
        mWebView.setWebViewClient(new WebViewClient() {
            // 设置不通过系统或第三方浏览器打开网页, 使用自带浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.w("lin---", "shouldOverrideUrlLoading url -     " + url);
                // Loading the URL in this view and returning true keeps navigation out of external
                // browsers.
                view.loadUrl(url);
                return true;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every finished load hides the indicator, including later pages reached by links.
                hideLoading();

            }
        });
    }

    class AndroidInterface {
        public AndroidInterface() {

        }

        @JavascriptInterface
        public void shareArgs(String args) {
            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, args);
            startActivity(Intent.createChooser(sendIntent, "分享"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history, and it falls through to the normal
        // handling only when there is no page to return to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
        // CookieSyncManager is created before the CookieManager calls. From Lollipop, session and
        // stored cookies are removed and flushed. Older versions remove them and sync through
        // CookieSyncManager.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }

    }
}
