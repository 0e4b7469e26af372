// Stand-in for the support library's notification builder under its renamed members; hands on to
// support-v4 r7's NotificationCompat.Builder, which has no priority, so that is set on the result.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class aw {
    private final NotificationCompat.Builder builder;
    private int priority;

    public aw(Context context) {
        builder = new NotificationCompat.Builder(context);
    }

    /** Small icon. */
    public aw a(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    /** Title. */
    public aw a(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    /** Large icon. */
    public aw a(Bitmap icon) {
        builder.setLargeIcon(icon);
        return this;
    }

    /** Text. */
    public aw b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    /** Priority. */
    public aw b(int priority) {
        this.priority = priority;
        return this;
    }

    /** Auto-cancel. */
    public aw a(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    /** Content intent. */
    public aw a(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    /** Builds the notification. */
    @SuppressWarnings("deprecation")
    public Notification a() {
        Notification notification = builder.getNotification();
        notification.priority = priority;
        return notification;
    }
}
