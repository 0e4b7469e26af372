/*
 * Receives the DEEP_LINK_READY local broadcast that SplashFragment registers on a first launch,
 * reads the four deep-link extras, and hands them to the fragment's handleDeepLink.
 */
package net.melrelia.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

class DeepLinkReceiver extends BroadcastReceiver {
    final SplashFragment fragment;
    final Handler handler;
    final Runnable runnable;

    DeepLinkReceiver(SplashFragment fragment, Handler handler, Runnable r) {
        super();
        this.fragment = fragment;
        this.handler = handler;
        this.runnable = r;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // receive deep link broadcast
        String title = intent.getStringExtra("DEEP_LINK_TITLE");
        String deepLinkType = intent.getStringExtra("DEEP_LINK_TYPE");
        String deepLinkDest = intent.getStringExtra("DEEP_LINK_DEST");
        String deepLinkReferrer = intent.getStringExtra("DEEP_LINK_REFERRER");
        fragment.handleDeepLink(title, deepLinkType, deepLinkDest, deepLinkReferrer);
        // Removing the pending runnable after the link is handled stops the 500 ms fallback from
        // also opening MainActivity.
        handler.removeCallbacks(runnable);
    }
}
