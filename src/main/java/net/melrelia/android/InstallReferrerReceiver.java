/*
 * Handles the install-referrer broadcast. It parses the "referrer" extra as JSON and rebroadcasts
 * the link's type, destination and title, marked as an app promotion. The rebroadcast goes through
 * LocalBroadcastManager, so it stays inside the app's own process.
 */
package net.melrelia.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the install referrer of an app promotion, the JSON that the product page sends to the
 * store page, into the deep link that the splash waits for on first launch.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A referrer that isn't a JSON object throws here, so it is only logged and nothing is
            // broadcast.
            JSONObject referrer = new JSONObject(intent.getStringExtra("referrer"));
            Intent deepLink = new Intent("DEEP_LINK_READY");
            // optString with a null fallback leaves the extra null when its key is absent.
            deepLink.putExtra("DEEP_LINK_TYPE", referrer.optString("link_type", null));
            deepLink.putExtra("DEEP_LINK_DEST", referrer.optString("link_dest", null));
            deepLink.putExtra("DEEP_LINK_TITLE", referrer.optString("link_title", null));
            deepLink.putExtra("DEEP_LINK_REFERRER", "app_promo");
            LocalBroadcastManager.getInstance(context).sendBroadcast(deepLink);
        } catch (JSONException | NullPointerException e) {
            // Not an app promotion referrer.
            Log.d("Snapp", "Referrer ignored: " + e.getMessage());
        }
    }
}
