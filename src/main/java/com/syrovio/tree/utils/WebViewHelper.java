/*
 * Starts WebViewActivity from the given context, passing the page title and URL as the extras
 * key_title and key_url.
 */
package com.syrovio.tree.utils;

import android.content.Context;
import android.content.Intent;

import com.syrovio.tree.activity.WebViewActivity;

/**
 * Description:webview帮助类
 */
public class WebViewHelper {
    static String customer_id = "";
    public static void go2WebView(Context context,String title,String url){
    }
    public static void intentWebView(Context context,String title , String url){
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("key_title",title);
        intent.putExtra("key_url",url);
        // startActivity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which isn't
        // added here, so callers pass an activity.
        context.startActivity(intent);
    }
}
