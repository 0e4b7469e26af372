// Stand-in for the Crashlytics crash-reporting kit: a plain kit that Fabric records as started.
package com.crashlytics.android;

public class Crashlytics {
}
