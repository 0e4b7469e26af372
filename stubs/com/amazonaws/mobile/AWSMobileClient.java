// Stand-in for the AWS Mobile client (push registration), renamed members as called: a(Context)
// sets the client up. There is no push service here.
package com.amazonaws.mobile;

import android.content.Context;

public class AWSMobileClient {
    private static Context context;

    public static void a(Context c) {
        context = c.getApplicationContext();
    }

    public static boolean isInitialized() {
        return context != null;
    }
}
