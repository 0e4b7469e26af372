/*
 * Shared setup and probing for the Robolectric tests. startApp runs before a test's first
 * activity, because static state outlives each test inside the JVM. After that, open, next and
 * settle move the app along, while texts, views and bitmap read what a screen shows. started and
 * next consume Robolectric's record of started activities.
 */
package net.melrelia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import net.melrelia.android.models.products.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

/**
 * Starts the stand-in server in-process, clears the static state that outlives a test (as a new
 * process would), and lets the network and the main looper run.
 */
public class TestSupport {

    public static void startApp() throws Exception {
        // Port 18089 is the address that the tests' configs and site_url values point at.
        StandInServer.start(18089);
        for (Field field : SnappApplication.class.getDeclaredFields()) {
            // instance and requestInterceptor are kept; every other static goes back to what a
            // freshly loaded class holds: false for booleans, null for the rest.
            if (Modifier.isStatic(field.getModifiers()) && !field.getName().equals("instance")
                    && !field.getName().equals("requestInterceptor")) {
                field.setAccessible(true);
                // A static final field, or one of another primitive type, would make set throw, so
                // the application class must hold none besides the two kept.
                field.set(null, field.getType() == boolean.class ? (Object) false : null);
            }
        }
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        // With mInstance null, the next getInstance builds a fresh manager, so receivers
        // registered by an earlier test's activities no longer get broadcasts.
        broadcasts.set(null, null);
    }

    /** Saves a config as the app server would give it. */
    public static AppConfig config(String json) {
        // Gson maps the JSON keys onto AppConfig, and setAppConfig makes the result current for
        // everything opened afterwards.
        AppConfig config = new Gson().fromJson(json, AppConfig.class);
        SnappApplication.setAppConfig(config);
        return config;
    }

    /**
     * Lets background work finish and runs what it posts to the main looper: 30 rounds of 20 ms,
     * each 1 ms of app time, and more while background tasks still run.
     */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // At least 30 rounds, about 0.6 s, always run. Past that, it goes on only while the
        // AsyncTask pool has active or queued tasks, and it stops at 300 rounds, about 6 s, either
        // way.
        for (int i = 0; i < 30 || (i < 300 && tasks.getActiveCount() + tasks.getQueue().size() > 0); i++) {
            Thread.sleep(20);
            // Sleeping lets real background threads run; idling 1 ms then runs the main-looper
            // work that has come due, including what those threads posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The texts that the view and its visible children show. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view ends the walk for its whole subtree, and empty TextViews add nothing;
        // EditTexts and Buttons count as TextViews.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The views of the type under the view, in order. */
    public static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> views = new ArrayList<>();
        // A matching view is not searched further, and visibility is ignored.
        if (type.isInstance(view)) {
            views.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return views;
    }

    /** The bitmap that the image view shows. */
    public static Bitmap bitmap(ImageView view) {
        // Throws ClassCastException when the drawable is not a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** The intent of the activity that the app started last, or null. */
    public static Intent started() {
        // getNextStartedActivity removes the intent it returns, so each start is seen only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the activity that the app started last, or returns null when it started none. */
    public static Activity next() throws Exception {
        Intent intent = started();
        // An intent without a component, such as one addressed only to a package or a market link,
        // cannot be opened here.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }
}
