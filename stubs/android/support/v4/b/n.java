// Stand-in for the support library's local broadcast manager under its renamed members; hands on
// to support-v4 r7's LocalBroadcastManager, so both names reach the same receivers.
package android.support.v4.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class n {
    private final LocalBroadcastManager manager;

    private n(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    public static n a(Context context) {
        return new n(LocalBroadcastManager.getInstance(context));
    }

    public void a(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }
}
