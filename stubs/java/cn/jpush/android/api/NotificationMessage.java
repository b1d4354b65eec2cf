// Stand-in for JPush's NotificationMessage (its servers and Android SDK can't be had): the notification that
// JPushMessageReceiver reads from a broadcast.
package cn.jpush.android.api;

public class NotificationMessage {
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{id=" + notificationId + ", title=" + notificationTitle + ", content="
                + notificationContent + ", extras=" + notificationExtras + "}";
    }
}
