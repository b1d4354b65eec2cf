/*
 * Broadcast receiver for JPush intents. onReceive first logs each incoming intent together with a
 * readable dump of its extras built by printBundle. It then branches on the action string to log
 * registration IDs, custom messages, notification IDs, rich-push callbacks and connection changes.
 * Opening a notification is the only action that does more than log, because it brings up
 * MainActivity. Exceptions thrown while handling are caught and logged, so they do not propagate
 * out of onReceive.
 */
package com.syrovio.tree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.helper.Logger;

import com.syrovio.tree.MainActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // An intent with no extras gives a null bundle; printBundle and the bundle reads below
            // would then throw, and control lands in the catch block.
            Bundle bundle = intent.getExtras();
            Logger.d("push---", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d("push---", "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d("push---", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d("push---", "[MyReceiver] 接收到推送下来的通知");
                // Bundle.getInt yields 0 when the key is absent or does not hold an int.
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d("push---", "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d("push---", "[MyReceiver] 用户点击打开了通知");
                // A receiver context is not an activity, so NEW_TASK is required to start one;
                // CLEAR_TOP removes any activities above an existing MainActivity so that it comes
                // to the front.
                Intent i = new Intent(context, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d("push---", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w("push---", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d("push---", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Logger.e("push---", "[MyReceiver] " + e);
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one line per extra; the notification ID and connection keys are read with their
        // typed getters, and the JSON held in the EXTRA key is expanded into one line per
        // top-level field.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing EXTRA string adds no line at all, only an info log.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i("push---", "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level field becomes its own line tagged with the EXTRA key, e.g.
                    // {"a":"1","b":2} yields "[a - 1]" and "[b - 2]"; optString turns non-string
                    // values into text.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:").append(key).append(", value: [").append(myKey).append(" - ").append(json.optString(myKey)).append("]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON adds nothing for this key, but the loop continues with the
                    // remaining keys.
                    Logger.e("push---", "Get message extra JSON error!");
                }
            } else {
                // Any other key is read through the untyped get, so its value is printed via
                // string conversion.
                sb.append("\nkey:").append(key).append(", value:").append(bundle.get(key));
            }
        }
        return sb.toString();
    }

}
