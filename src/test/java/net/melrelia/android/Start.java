/*
 * Drives the whole app under Robolectric like a device session. It launches the manifest's
 * launcher activity, then repeatedly lets the screen settle, prints its title and texts, and opens
 * whatever activity that screen started. The walk ends when nothing more was started.
 */
package net.melrelia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's host: starts the manifest's launcher with -Dsite (a store address, for the preview
 * app), follows each activity that the app starts and prints each screen with its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        TestSupport.startApp();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // An empty -Dsite leaves the launcher's intent as it is, with no site_url.
        String site = System.getProperty("site", "");
        if (!site.isEmpty()) {
            intent.putExtra("site_url", site);
        }
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        while (activity != null) {
            TestSupport.settle();
            // Two seconds of main-looper time pass the launcher's timed wait; the second settle
            // then runs whatever that wait set off.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            TestSupport.settle();
            System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
            for (String text : TestSupport.texts(activity.getWindow().getDecorView())) {
                System.out.println("  " + text.replace('\n', ' '));
            }
            // next returns null once the app has started no activity, or only one without a
            // component, and that ends the loop.
            activity = TestSupport.next();
        }
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws Exception {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }
}
