/*
 * Robolectric tests of how the app starts. They cover the application's onCreate, the launcher's
 * timed fall-back to the launch options, a preview site arriving by local broadcast or by site_url
 * extra, and the options screen's store check. Every test begins with TestSupport.startApp, so
 * static state is fresh and the local server answers on port 18089.
 */
package net.melrelia.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.time.Duration;

import io.fabric.sdk.android.Fabric;

import net.melrelia.android.R;
import net.melrelia.android.SnappApplication;
import net.melrelia.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.startApp();
    }

    @Test
    public void appStartSetsUpImageLoaderAndCrashReporting() {
        // Clearing first makes index 0 the first kit that this onCreate starts.
        Fabric.startedKits.clear();
        ((SnappApplication) app).onCreate();
        assertTrue(Fabric.startedKits.get(0) instanceof Crashlytics);
        assertTrue(Fresco.isInitialized());
    }

    @Test
    public void launcherWithoutLinkOpensOptionsAfterWaiting() throws Exception {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class, new Intent()).setup();
        // Nothing has started after 1400 ms of looper time, but the options screen has after 1500
        // ms, so the launcher's wait ends between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(TestSupport.started());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LaunchOptionsActivity.class.getName(), TestSupport.started().getComponent().getClassName());
        assertTrue(launch.get().isFinishing());
        // Once it is gone, a late link starts no preview.
        launch.destroy();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("PREVIEW_SITE_READY").putExtra("PREVIEW_SITE", "shop-two.example"));
        TestSupport.settle();
        assertNull(TestSupport.started());
    }

    @Test
    public void launcherPreviewsTheSiteOfABroadcast() throws Exception {
        TestSupport.open(LaunchActivity.class, new Intent());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("PREVIEW_SITE_READY").putExtra("PREVIEW_SITE", "shop-two.example"));
        TestSupport.settle();
        // Two seconds pass the launcher's own wait, and the second started() returning null shows
        // the broadcast replaced the options screen rather than adding to it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), TestSupport.started().getComponent().getClassName());
        assertNull(TestSupport.started());
        assertEquals("127.0.0.1:18089", SnappApplication.getAppConfig().getDomain());
    }

    @Test
    public void previewLinkOpensMainWithTheServersConfigOrABuiltOne() throws Exception {
        // config_endpoint names the app server to ask; the app id becomes its host and port,
        // localhost:18089, without the scheme.
        TestSupport.open(LaunchActivity.class, new Intent().putExtra("site_url", "shop-one.example")
                .putExtra("config_endpoint", "https://localhost:18089"));
        assertEquals(MainActivity.class.getName(), TestSupport.started().getComponent().getClassName());
        assertEquals("Shop One", SnappApplication.getAppConfig().getAppName());
        assertEquals("localhost:18089", SnappApplication.getAppId());
        // A site_url launch sets both preview mode and the deep-link flag.
        assertTrue(SnappApplication.isPreviewMode() && SnappApplication.isDeepLinkLaunched());

        // The app server has no config for the store itself: one is built for it.
        TestSupport.open(LaunchActivity.class, new Intent().putExtra("site_url", "127.0.0.1:18089"));
        // With no config_endpoint, both the app name and the app id are the site itself.
        assertEquals("127.0.0.1:18089", SnappApplication.getAppConfig().getAppName());
        assertEquals("127.0.0.1:18089", SnappApplication.getAppId());
        // started() was not read after this launch, so next() opens the MainActivity that it
        // started.
        MainActivity main = (MainActivity) TestSupport.next();
        // Shop Two's grid: its "all" collection.
        assertTrue(TestSupport.texts(main.getWindow().getDecorView()).contains("Graphic Tee"));

        // Nothing answers at the address: back to the options.
        TestSupport.open(LaunchActivity.class, new Intent().putExtra("site_url", "localhost:1"));
        assertEquals(LaunchOptionsActivity.class.getName(), TestSupport.started().getComponent().getClassName());
        // A failed store shows the same not_a_shopify_site text that the options screen puts on
        // its field.
        assertEquals(app.getString(R.string.not_a_shopify_site), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Types into the site field, presses launch and settles so the store check can finish, then
     * returns the field so its error can be read.
     */
    private EditText check(LaunchOptionsActivity activity, String typed) throws Exception {
        EditText site = (EditText) activity.findViewById(R.id.site);
        site.setText(typed);
        activity.findViewById(R.id.btn_launch).performClick();
        TestSupport.settle();
        return site;
    }

    @Test
    public void launchOptionsCheckTheTypedStore() throws Exception {
        // commit writes synchronously, so the options screen finds the saved preview_url when it
        // opens.
        app.getSharedPreferences("state", Context.MODE_PRIVATE).edit().putString("preview_url", "shop-one.example").commit();
        LaunchOptionsActivity activity = TestSupport.open(LaunchOptionsActivity.class, new Intent());
        assertEquals("shop-one.example", ((EditText) activity.findViewById(R.id.site)).getText().toString());

        check(activity, "http://localhost:18089/");
        assertEquals("localhost:18089", TestSupport.started().getStringExtra("site_url"));
        // A store that answers 404 still counts as a store.
        check(activity, "https://127.0.0.2:18089");
        assertEquals("127.0.0.2:18089", TestSupport.started().getStringExtra("site_url"));
        for (String notAStore : new String[] {"localhost:1", ""}) {
            EditText site = check(activity, notAStore);
            // A refused port and an empty field both start nothing and put the error on the field.
            assertNull(TestSupport.started());
            assertEquals(app.getString(R.string.not_a_shopify_site), site.getError().toString());
        }

        Button random = (Button) activity.findViewById(R.id.random_button);
        random.performClick();
        Intent launch = TestSupport.started();
        String site = launch.getStringExtra("site_url");
        assertTrue(site, site.endsWith(".example"));
        // The started site ends in .example, and the button's text now begins with Launch.
        assertTrue(random.getText().toString().startsWith("Launch "));
        // After the failed check, the random store's grid shows its products.
        TestSupport.open(LaunchActivity.class, launch);
        // next() opens the MainActivity that this launch started; its recycler shows at least one
        // text.
        MainActivity main = (MainActivity) TestSupport.next();
        assertFalse(TestSupport.texts(main.findViewById(R.id.view_recycler_list)).isEmpty());
    }
}
