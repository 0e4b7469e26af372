// Stand-in for Fabric, which starts crash-reporting kits. It records the kits it was started with
// and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    public static final List<Object> startedKits = new ArrayList<>();

    /** Starts the kits. */
    public static void with(Context context, Object... kits) {
        // Appends on each call, while Fabric initializes only once.
        startedKits.addAll(Arrays.asList(kits));
    }
}
