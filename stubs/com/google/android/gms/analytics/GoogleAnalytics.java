// Stand-in for Google Analytics: hands out trackers that keep and log their hits.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** A tracker set up from an XML resource, named by that resource. */
    public Tracker newTracker(int configResId) {
        // Unlike the library, reads no settings from the resource.
        return new Tracker("xml:" + configResId);
    }
}
