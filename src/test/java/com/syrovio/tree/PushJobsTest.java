/*
 * Sends broadcasts shaped like the push client's to the receivers declared in the manifest, then
 * checks what they log under the tag "push---" and that only a tapped notification starts an
 * activity. Every broadcast goes through send, which builds the full action from ACTION and
 * addresses it to this app. The second test finds the message receiver and PushService through the
 * PackageManager, so only manifest declarations can satisfy it. It then drives the receiver and
 * the service's lifecycle.
 */
package com.syrovio.tree;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.syrovio.tree.receiver.MyJPushMessageReceiver;
import com.syrovio.tree.service.PushService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B3: the push broadcasts reach the manifest's receivers as the JPush client would send them. */
public class PushJobsTest extends AppTestCase {
    /**
     * Each push action is this prefix plus a short name, such as ACTION + "REGISTRATION".
     */
    private static final String ACTION = "cn.jpush.android.intent.";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void receiverLogsEachPushActionAndATappedNotificationOpensTheApp() {
        // Five broadcasts in a row, one per logged action, each carrying the single extra its log
        // line prints.
        send("REGISTRATION", new Intent().putExtra("cn.jpush.android.REGISTRATION_ID", "reg-7"));
        send("MESSAGE_RECEIVED", new Intent().putExtra("cn.jpush.android.MESSAGE", "明天停課"));
        send("NOTIFICATION_RECEIVED", new Intent().putExtra("cn.jpush.android.NOTIFICATION_ID", 42));
        send("ACTION_RICHPUSH_CALLBACK", new Intent().putExtra("cn.jpush.android.EXTRA", "{\"page\":\"bill\"}"));
        send("CONNECTION", new Intent().putExtra("cn.jpush.android.CONNECTION_CHANGE", true));
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("push---")) {
            logged.add(item.msg);
        }
        // Joined into one string so that a failed assertion prints every logged line as its
        // message.
        String all = String.join("\n", logged);
        assertTrue(all, all.contains("[MyReceiver] 接收Registration Id : reg-7"));
        assertTrue(all, all.contains("[MyReceiver] 接收到推送下来的自定义消息: 明天停課"));
        assertTrue(all, all.contains("[MyReceiver] 接收到推送下来的通知的ID: 42"));
        // The EXTRA JSON is also logged key by key, with {"page":"bill"} shown as [page - bill].
        assertTrue(all, all.contains("key:cn.jpush.android.EXTRA, value: [page - bill]"));
        assertTrue(all, all.contains("[MyReceiver] 用户收到到RICH PUSH CALLBACK: {\"page\":\"bill\"}"));
        assertTrue(all, all.contains(ACTION + "CONNECTION connected state change to true"));
        // None of the five actions above may start an activity, so the next started activity below
        // can only come from the opened notification.
        assertNull(shadowOf(app).getNextStartedActivity());

        send("NOTIFICATION_OPENED", new Intent().putExtra("cn.jpush.android.NOTIFICATION_ID", 42));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The flags are compared exactly, so adding or dropping any flag on the launch intent
        // fails here.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, opened.getFlags());
    }

    @Test
    public void messageReceiverAndPushServiceAreDeclaredAndRun() {
        PackageManager pm = app.getPackageManager();
        Intent message = new Intent(ACTION + "RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 5);
        // setPackage limits the query to this app's receivers, and the first one found must be the
        // message receiver.
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(message, 0);
        assertEquals(MyJPushMessageReceiver.class.getName(), receivers.get(0).activityInfo.name);
        // Resolving proves PushService declares a filter for this action inside this app.
        ResolveInfo service = pm.resolveService(new Intent("cn.jiguang.user.service.action").setPackage(app.getPackageName()), 0);
        assertEquals(PushService.class.getName(), service.serviceInfo.name);

        app.sendBroadcast(message);
        idle();
        // The JPushMessageReceiver base logs the NotificationMessage it built from the extras, so
        // "id=5" shows that NOTIFICATION_ID was read from the broadcast.
        assertTrue(ShadowLog.getLogsForTag("JPushMessageReceiver").get(0).msg.contains("id=5"));
        // Passes if creating and destroying the service throws nothing.
        Robolectric.buildService(PushService.class).create().destroy();
    }

    private void send(String action, Intent intent) {
        // The category and package are both set to this app's package name, which addresses the
        // broadcast to this app alone.
        app.sendBroadcast(intent.setAction(ACTION + action).addCategory(app.getPackageName()).setPackage(app.getPackageName()));
        idle();
    }
}
