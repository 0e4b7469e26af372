/*
 * Robolectric tests of how the splash screen routes: after fetching the config it opens the main
 * screen, on a first launch it waits briefly for an install referrer's link, and it turns
 * deep-link extras and push notifications into the matching screen. setUp starts the app and sets
 * the app id; a test that must not wait as on a first launch calls markFirstLaunchDone before
 * opening the splash. deepLink builds the splash intent, route opens it and returns the activity
 * it started, and events counts analytics hits by action to check what each path tracks.
 */
package net.melrelia.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;
import java.util.Map;

import net.melrelia.android.InstallReferrerReceiver;
import net.melrelia.android.PushListenerService;
import net.melrelia.android.SnappApplication;
import net.melrelia.android.TestSupport;
import net.melrelia.android.activities.CategoryActivity;
import net.melrelia.android.activities.MainActivity;
import net.melrelia.android.activities.PageActivity;
import net.melrelia.android.activities.ProductDetailActivity;
import net.melrelia.android.activities.ProductListActivity;
import net.melrelia.android.activities.SplashActivity;
import net.melrelia.android.activities.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.startApp();
        SnappApplication.setAppId("demo-app");
    }

    /**
     * The title is always "Title", which the collection and web-link checks expect to see as the
     * screen's title.
     */
    private Intent deepLink(String type, String dest, String referrer) {
        return new Intent(app, SplashActivity.class).putExtra("DEEP_LINK_TYPE", type)
                .putExtra("DEEP_LINK_DEST", dest).putExtra("DEEP_LINK_TITLE", "Title")
                .putExtra("DEEP_LINK_REFERRER", referrer);
    }

    private int events(String action) {
        int count = 0;
        // Counts the global tracker's hits whose "action" equals the given one; a hit without an
        // action never matches because equals gets null.
        for (Map<String, String> hit : SnappApplication.getInstance().getTracker(SnappApplication.TrackerType.GLOBAL_TRACKER).hits) {
            count += action.equals(hit.get("action")) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void splashFetchesTheConfigThenOpensMain() throws Exception {
        // With the first launch marked done the splash does not wait for a referrer and opens main
        // as soon as the config is fetched.
        SnappApplication.markFirstLaunchDone();
        Activity splash = TestSupport.open(SplashActivity.class, new Intent());
        assertEquals(MainActivity.class.getName(), TestSupport.started().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // No config is loaded in this test, so the app name must come from the config the splash
        // fetched.
        assertEquals("Demo Shop", SnappApplication.getAppConfig().getAppName());
        assertFalse(splash.getActionBar().isShowing());
    }

    @Test
    public void firstLaunchWaitsForAReferrersDeepLinkElseOpensMain() throws Exception {
        TestSupport.open(SplashActivity.class, new Intent());
        // On a first launch nothing has started after 400 ms but main has started by 500 ms, so
        // the referrer wait ends between those two times, and the first-launch flag is cleared
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(TestSupport.started());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), TestSupport.started().getComponent().getClassName());
        assertFalse(SnappApplication.isFirstLaunch());

        // The referrer that an app promotion sends to the store page, as the install hands it on.
        app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().clear().commit();
        setUp();
        TestSupport.open(SplashActivity.class, new Intent());
        // The referrer extra is the link as JSON; receiving it during the wait must open the
        // product with its handle and title and track one promotion conversion.
        new InstallReferrerReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer",
                "{\"link_type\":\"product\",\"link_dest\":\"classic-tee\",\"link_title\":\"Classic Tee\"}"));
        TestSupport.settle();
        Intent product = TestSupport.started();
        assertEquals("classic-tee", product.getStringExtra("prod_handle"));
        assertEquals("Classic Tee", product.getStringExtra("prod_title"));
        assertEquals(1, events("App Promo Conversion"));
        // A further second of idling starts nothing, so the fallback to the main screen does not
        // fire once the referrer's link has opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(TestSupport.started());
    }

    private Activity route(String type, String dest, String referrer) throws Exception {
        // Opens the splash with the deep-link extras and returns the next activity it started, so
        // each call checks one route on its own.
        TestSupport.open(SplashActivity.class, deepLink(type, dest, referrer));
        return TestSupport.next();
    }

    private int gridSize(Activity activity) {
        // The cast works only for ProductListActivity and its subclasses; the category route's
        // screen is passed here as well.
        return ((ProductListFragment) ((ProductListActivity) activity).getCurrentFragment()).adapter.getItems().size();
    }

    private String webPage(Activity activity) {
        // The page and web-link screens hold their WebView as the first child of the content view;
        // the shadow reports the last URL it loaded.
        WebView page = (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void deepLinksOpenTheirScreens() throws Exception {
        TestSupport.config("{\"domain\":\"localhost:18089\",\"app_name\":\"Demo Shop\"}");
        // A link with the referrer "push" counts as one opened push notification.
        assertEquals(MainActivity.class, route("main", null, "push").getClass());
        assertEquals(1, events("Push Notification Opened"));
        // The product screen shows the product's own title, not the link's "Title".
        assertEquals("Classic Tee", route("product", "classic-tee", null).getTitle());

        Activity collection = route("collection", "frontpage", null);
        assertEquals(ProductListActivity.class, collection.getClass());
        assertEquals("Title", collection.getTitle());
        assertEquals(4, gridSize(collection));
        Activity category = route("category", "shirts", null);
        assertEquals(CategoryActivity.class, category.getClass());
        assertEquals(4, gridSize(category));

        Activity page = route("page", "about", null);
        assertEquals(PageActivity.class, page.getClass());
        // A page handle becomes the store's /pages/ URL on the configured domain.
        assertEquals("https://localhost:18089/pages/about", webPage(page));
        Activity web = route("web-link", "https://localhost:18089/cart/2001:1", null);
        assertEquals(WebViewActivity.class, web.getClass());
        assertEquals("Title", web.getTitle());
        // A web-link destination is loaded unchanged, and the screen takes the link's title.
        assertEquals("https://localhost:18089/cart/2001:1", webPage(web));

        // An unknown link type starts no screen, and the splash finishes anyway.
        Activity splash = TestSupport.open(SplashActivity.class, deepLink("unknown", null, null));
        assertNull(TestSupport.started());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pushNotificationOpensTheSplashWithItsLink() throws Exception {
        // Delivers a push message to the service as intent extras: the notification shows the
        // message at high priority, and its tap intent targets the splash with link_dest passed on
        // as DEEP_LINK_DEST.
        Robolectric.buildService(PushListenerService.class, new Intent().putExtra("from", "push")
                .putExtra("message", "New shirts are in").putExtra("link_type", "collection")
                .putExtra("link_dest", "shirts").putExtra("link_title", "Shirts")).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New shirts are in", shadowOf(notification).getContentText());
        assertEquals(Notification.PRIORITY_HIGH, notification.priority);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("shirts", tap.getStringExtra("DEEP_LINK_DEST"));

        // Opens the splash with the notification's own tap intent, after the first launch is
        // marked done and the config loaded, so it routes at once; link_title must reach the
        // product list as its title extra.
        SnappApplication.markFirstLaunchDone();
        TestSupport.config("{\"domain\":\"localhost:18089\",\"app_name\":\"Demo Shop\"}");
        TestSupport.open(SplashActivity.class, tap);
        Intent opened = TestSupport.started();
        assertEquals(ProductListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Shirts", opened.getStringExtra("title"));
        assertEquals(1, events("Push Notification Opened"));
    }
}
