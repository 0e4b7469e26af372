// Stand-in for the AWS Mobile client (push registration), which sets the client up. There is no
// push service here.
package com.amazonaws.mobile;

import android.content.Context;

public class AWSMobileClient {
    private static Context context;

    public static void initializeMobileClientIfNecessary(Context c) {
        context = c.getApplicationContext();
    }

    public static boolean isInitialized() {
        return context != null;
    }
}
