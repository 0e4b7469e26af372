/*
 * Shows a system notification for each incoming GCM push message. onMessageReceived pulls the
 * message body and the optional link_type, link_dest and link_title values out of the data bundle,
 * then hands them to showNotification. That method packs the link values into intent extras, so
 * tapping the notification opens SplashActivity with the deep link data. getMessageBody is public
 * and static, so it can be called without a service instance.
 */
package net.melrelia.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import net.melrelia.android.activities.MainActivity;
import net.melrelia.android.activities.SplashActivity;

@SuppressWarnings("deprecation")
public class PushListenerService extends GcmListenerService {

    private static final String TAG = PushListenerService.class.getSimpleName();

    /**
     * Helper method to extract the message from the bundle.
     *
     * @param data Data bundle containing message data as key/value pairs. For Set of keys use
     *             data.keySet().
     * @return The string that was supplied as part of the message.
     */
    public static String getMessageBody(final Bundle data) {
        // Prefer the 'default' key when present, even if its value is empty.
        if (data.containsKey("default")) {
            return data.getString("default");
        }
        // Used only when there is no "default" key; returns "" when the bundle has no "message"
        // entry either.
        return data.getString("message", "");
    }

    /**
     * Show a notification for this message. Any deep link params are passed along
     * via the intent extras.
     */
    private void showNotification(String message, String title, String linkType, String linkDest) {
        // Build pending intent for link dest.
        Intent intent = new Intent(this, MainActivity.class);
        // These extras are null when the push carried no link keys.
        intent.putExtra("DEEP_LINK_TYPE", linkType);
        intent.putExtra("DEEP_LINK_DEST", linkDest);
        intent.putExtra("DEEP_LINK_TITLE", title);
        intent.putExtra("DEEP_LINK_REFERRER", "push");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // setClass replaces the component given to the constructor, so the intent launches
        // SplashActivity and not MainActivity.
        intent.setClass(getApplication(), SplashActivity.class);
        // The request code comes from the clock, cast down to an int. Notifications posted at
        // different times get separate PendingIntents, so FLAG_UPDATE_CURRENT does not overwrite
        // the link extras of an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);


        // The visible title is always the app name. The title argument only travels in the
        // DEEP_LINK_TITLE extra.
        Notification.Builder notificationBuilder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentText(message)
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is fixed at 0, so each new push replaces the notification still showing from the
        // last one.
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // The bundle keys are read as sent, and any of the three link values may be null.
        String message = getMessageBody(data);
        String linkType = data.getString("link_type");
        String linkDest = data.getString("link_dest");
        String linkTitle = data.getString("link_title");

        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);

        showNotification(message, linkTitle, linkType, linkDest);
    }
}
