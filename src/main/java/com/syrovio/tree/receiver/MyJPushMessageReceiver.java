/*
 * JPush receiver whose notification-arrived hook only runs the base class handling and adds no
 * behaviour of its own.
 */
package com.syrovio.tree.receiver;

import android.content.Context;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);

    }

}
