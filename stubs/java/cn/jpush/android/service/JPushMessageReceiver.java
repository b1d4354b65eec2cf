// Stand-in for JPush's JPushMessageReceiver (its servers and Android SDK can't be had): a broadcast with action
// "cn.jpush.android.intent.RECEIVE_MESSAGE" or "...NOTIFICATION_RECEIVED" becomes a NotificationMessage for
// onNotifyMessageArrived.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.helper.Logger;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only these two actions reach a callback in this stub, unlike JPush's class, which also
        // calls onMessage, onRegister, onConnected and others.
        if ("cn.jpush.android.intent.RECEIVE_MESSAGE".equals(action)
                || "cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
            NotificationMessage m = new NotificationMessage();
            m.notificationId = intent.getIntExtra("cn.jpush.android.NOTIFICATION_ID", 0);
            m.notificationTitle = intent.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            m.notificationContent = intent.getStringExtra("cn.jpush.android.ALERT");
            m.notificationExtras = intent.getStringExtra("cn.jpush.android.EXTRA");
            onNotifyMessageArrived(context, m);
        }
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        Logger.d("JPushMessageReceiver", "notification arrived: " + message);
    }
}
