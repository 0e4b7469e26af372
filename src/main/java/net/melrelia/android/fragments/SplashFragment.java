/*
 * Splash screen that fetches the app configuration on each start and then decides where to go. If
 * the launching intent already carries a deep-link type, handleDeepLink opens it at once. On a
 * first launch without one, a 500 ms SplashLaunchRunnable races a DEEP_LINK_READY local broadcast
 * caught by DeepLinkReceiver, and whichever fires first navigates. In any other case MainActivity
 * opens. The stopped flag, set in onStop, keeps a late config response or timer from navigating
 * after the screen has stopped.
 */
package net.melrelia.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import net.melrelia.android.R;
import net.melrelia.android.SnappApplication;
import net.melrelia.android.activities.CategoryActivity;
import net.melrelia.android.activities.MainActivity;
import net.melrelia.android.activities.PageActivity;
import net.melrelia.android.activities.ProductDetailActivity;
import net.melrelia.android.activities.ProductListActivity;
import net.melrelia.android.activities.WebViewActivity;
import net.melrelia.android.models.products.AppConfig;

import retrofit.client.Response;

public class SplashFragment extends BaseFetchFragment<AppConfig> {
    /**
     * Read by SplashLaunchRunnable as well as onDataLoaded; it is false between onStart and
     * onStop.
     */
    boolean stopped;
    private BroadcastReceiver receiver;

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }


    @Override
    void fetchData() {
        String appId = SnappApplication.getAppId();
        // Without an app id no request is made, so nothing navigates from here.
        if (!TextUtils.isEmpty(appId)) {
            SnappApplication.getAppApi().getAppConfig(appId, this);
        }
    }

    @Override
    void onDataLoaded(AppConfig data, Response response) {
        if (!stopped) {
            Intent intent = getActivity().getIntent();
            if (intent.getStringExtra("DEEP_LINK_TYPE") != null) {
                handleDeepLink(intent.getStringExtra("DEEP_LINK_TITLE"), intent.getStringExtra("DEEP_LINK_TYPE"),
                        intent.getStringExtra("DEEP_LINK_DEST"), intent.getStringExtra("DEEP_LINK_REFERRER"));
            } else if (SnappApplication.isFirstLaunch()) {
                // if timer runs out before deep link, continue with homepage
                final Runnable r = new SplashLaunchRunnable(this);

                Handler handler = new Handler();
                // The receiver gets this same handler and runnable, so a broadcast that arrives
                // first can cancel the timer.
                handler.postDelayed(r, 500);

                receiver = new DeepLinkReceiver(this, handler, r);

                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("DEEP_LINK_READY"));
            } else {
                Intent i = new Intent(getActivity(), MainActivity.class);
                startActivity(i);
                getActivity().finish();
            }
        }
        // set the app config after everything else is done
        SnappApplication.setAppConfig(data);
    }

    final void handleDeepLink(String title, String deepLinkType, String deepLinkDest, String deepLinkReferrer) {
        // An empty type returns before the first launch is marked done or the activity is
        // finished.
        if (TextUtils.isEmpty(deepLinkType)) {
            return;
        }

        if (deepLinkReferrer != null && deepLinkReferrer.equals("push")) {
            trackEvent("Push Notification", "Push Notification Opened", SnappApplication.getInstance().getAppName());
        }

        // An unrecognised type starts no activity, yet the first launch is still marked done and
        // the splash is finished.
        switch (deepLinkType) {
            case "main":
                startActivity(new Intent(getActivity(), MainActivity.class));
                break;
            case "product":
                // The app_promo referrer is only tracked for product links.
                if (deepLinkReferrer != null && deepLinkReferrer.equals("app_promo")) {
                    trackEvent("App Promotion", "App Promo Conversion", SnappApplication.getInstance().getAppName());
                }
                ProductDetailActivity.startWithHandle(getActivity(), title, deepLinkDest);
                break;
            case "collection":
                ProductListActivity.start(getActivity(), title, deepLinkDest);
                break;
            case "category":
                CategoryActivity.start(getActivity(), title, deepLinkDest);
                break;
            case "page":
                PageActivity.start(getActivity(), title, deepLinkDest);
                break;
            case "web-link":
                WebViewActivity.start(getActivity(), title, deepLinkDest);
                break;
        }
        SnappApplication.markFirstLaunchDone();
        getActivity().finish();
    }

    @Override
    public void updateViewState(int state) {
        // State 0 is shown as 1; other states pass through unchanged.
        super.updateViewState(state == 0 ? 1 : state);
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
        fetchData();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        // onStart fetches the config again, which registers the receiver again on a first launch.
        if (receiver != null) {
            // While unregistered, a DEEP_LINK_READY broadcast is not delivered to this fragment.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
    }

    @Override
    View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_splash, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // A null saved state is passed, so the splash content view never sees a saved instance
        // state.
        return this.onCreateContentView(inflater, container, null);
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }
}
