// Stand-in for the AWS push manager: reports the push state, which is on once the mobile client
// is set up, to the listener.
package com.amazonaws.mobile.push;

import com.amazonaws.mobile.AWSMobileClient;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public interface PushStateListener {
        void onPushStateChange(PushManager pushManager, boolean pushEnabled);
    }

    /** Registers for push and reports the state. */
    public static void setPushStateListener(PushStateListener listener) {
        listener.onPushStateChange(INSTANCE, AWSMobileClient.isInitialized());
    }
}
