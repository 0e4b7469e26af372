// Stand-in for Fabric (renamed `e` in this build), which starts crash-reporting kits. It records
// the kits it was started with and reports nothing.
package b.a.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class e {
    public static final List<Object> startedKits = new ArrayList<>();

    /** Starts the kits. */
    public static void a(Context context, Object... kits) {
        startedKits.addAll(Arrays.asList(kits));
    }
}
