/*
 * Process-wide holder for the app's shared state, built lazily in static fields the first time
 * each is needed. These are the HTTP client and REST interfaces, the store config, the analytics
 * trackers and the local cart. The config and the cart are mirrored to SharedPreferences as Gson
 * JSON and read back on first access. onCreate must assign the instance before any static getter
 * runs, because they all reach resources and preferences through getInstance(). setAppConfig and
 * clearStoreApi discard the cached StoreApi so the next call rebuilds it for the current domain.
 */
package net.melrelia.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.shopify.buy.dataprovider.BuyClient;
import com.shopify.buy.dataprovider.BuyClientFactory;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.IDN;
import java.util.HashMap;

import io.fabric.sdk.android.Fabric;

import net.melrelia.android.util.PersistentCookieStore;
import net.melrelia.android.models.LocalCart;
import net.melrelia.android.models.LocalCartItem;
import net.melrelia.android.models.products.AppConfig;
import net.melrelia.android.models.products.Product;
import net.melrelia.android.models.products.Variant;
import net.melrelia.android.service.AppApi;
import net.melrelia.android.service.PlacesApi;
import net.melrelia.android.service.SearchApi;
import net.melrelia.android.service.SortOrder;
import net.melrelia.android.service.StoreApi;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class SnappApplication extends Application {

    /**
     * Null until onCreate runs. Every static getter below dereferences it.
     */
    private static SnappApplication instance;

    /**
     * In-memory copy of the "app_id" value in the "app_config" preferences file.
     */
    private static String appId;
    private static OkHttpClient httpClient;

    private static AppApi appApi;
    private static StoreApi storeApi;
    private static PlacesApi placesApi;
    private static SearchApi searchApi;
    private static AppConfig appConfig;
    private static Typeface robotoTypeface;

    private static boolean previewMode;
    private static String previewServerUrl;

    private static BuyClient buyClient;

    private static LocalCart cart;

    private static boolean deepLinkLaunched;

    /**
     * Runs on every request of the adapters it is attached to (AppApi and StoreApi), not the
     * Places or Search adapters. IDN.toASCII turns a non-ASCII app name into its ASCII-compatible
     * form. For an app named "Shop" on Android 6.0, maker "Acme", model "X1", the header reads
     * "Snapp(Shop)/32, Android 6.0; Acme X1".
     */
    static RequestInterceptor requestInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade requestFacade) {
            String uaText = getInstance().getResources().getString(R.string.app_name);
            uaText = "Snapp(" + IDN.toASCII(uaText) + ")/32";
            String osString = ", Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL;
            requestFacade.addHeader("User-Agent", uaText + osString);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before Fresco and Crashlytics start, so code they trigger can already use the
        // static getters.
        instance = this;
        Fresco.initialize(this);
        Fabric.with(this, new Crashlytics());
    }

    public static SnappApplication getInstance() {
        return instance;
    }

    public enum TrackerType {
        APP_TRACKER,
        GLOBAL_TRACKER
    }

    /**
     * One tracker per type, created on first request. getTracker is synchronized to guard this
     * map.
     */
    HashMap<TrackerType, Tracker> trackers = new HashMap<>();

    synchronized public Tracker getTracker(TrackerType trackerId) {
        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            if (trackerId == TrackerType.APP_TRACKER) {
                // Without a config or a tracker id, nothing is cached and null is returned. A
                // later call retries once a config with an id is present.
                if(SnappApplication.getAppConfig() != null && !TextUtils.isEmpty(SnappApplication.getAppConfig().getGoogleAnalyticsTrackerId())) {
                    Tracker t = analytics.newTracker(SnappApplication.getAppConfig().getGoogleAnalyticsTrackerId());
                    trackers.put(trackerId, t);
                }
            } else if (trackerId == TrackerType.GLOBAL_TRACKER) {
                Tracker t = analytics.newTracker(R.xml.global_tracker);
                trackers.put(trackerId, t);
            }

        }
        return trackers.get(trackerId);
    }

    public static BuyClient getBuyClient() {

        // getAppConfig() must be non-null here. When the config has no API key, null is returned
        // and nothing is cached. Once built, the client is kept for the life of the process.
        if (buyClient == null) {
            AppConfig appConfig = SnappApplication.getAppConfig();
            if (appConfig.getBuyClientApiKey() == null) {
                return null;
            }
            buyClient = BuyClientFactory.getBuyClient(appConfig.getShopifyDomain(),
                    appConfig.getBuyClientApiKey(),
                    appConfig.getBuyClientChannelId(),
                    SnappApplication.getInstance().getPackageName());

            buyClient.setPageSize(15);

        }
        return buyClient;
    }

    public static void setAppId(String id) {
        SnappApplication.appId = id;
        // The field is updated at once, while apply() writes the preference asynchronously.
        SharedPreferences.Editor editor = getInstance().getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putString("app_id", SnappApplication.appId);
        editor.apply();
    }

    public static String getAppId() {
        // Falls back to the stored value. It stays null when setAppId has never been called.
        if (appId == null) {
            SharedPreferences settings = getInstance().getSharedPreferences("app_config", Context.MODE_PRIVATE);
            appId = settings.getString("app_id", null);
        }
        return appId;
    }

    public static String getServerUrl() {
        // A preview server URL, when one is set, takes precedence over the config_app_server
        // resource.
        if (previewServerUrl == null) {
            return getInstance().getString(R.string.config_app_server);
        } else {
            return previewServerUrl;
        }
    }

    public static boolean isPreviewMode() {
        return previewMode;
    }

    public static void setPreviewMode(boolean previewMode) {
        SnappApplication.previewMode = previewMode;
    }

    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            // One client with a 10 MiB (10 * 1024 * 1024 = 10485760 bytes) disk cache in the
            // HttpCache subfolder of the app cache dir. AppApi and StoreApi both share it.
            File cacheDir = new File(getInstance().getCacheDir().getAbsolutePath(), "HttpCache");
            Cache cache = new Cache(cacheDir, 10 * 1024 * 1024);
            httpClient = new OkHttpClient();
            httpClient.setCache(cache);
        }
        return httpClient;
    }

    public static Typeface getRobotoTypeface() {
        if (robotoTypeface == null) {
            robotoTypeface = Typeface.createFromAsset(getInstance().getAssets(), "Roboto-Medium.ttf");
        }
        return robotoTypeface;
    }

    public static AppApi getAppApi() {
        if (appApi == null) {
            // The endpoint is fixed when the adapter is first built, as the server URL plus "/"
            // plus the API version specifier. A preview server URL set after the first call has no
            // effect on it.
            appApi = (new RestAdapter.Builder()
                    .setEndpoint(getServerUrl() + "/" + getInstance().getString(R.string.api_version_specifier))
                    .setClient(new OkClient(getHttpClient()))
                    .setRequestInterceptor(requestInterceptor)
                    .setLogLevel(RestAdapter.LogLevel.BASIC)
                    .build()
                    .create(AppApi.class));
        }
        return appApi;
    }

    public static PlacesApi getPlacesApi() {
        if (placesApi == null) {
            // Uses its own plain OkHttpClient, with no disk cache, cookies or User-Agent
            // interceptor.
            placesApi = (new RestAdapter.Builder()
                    .setEndpoint("https://maps.googleapis.com/maps/api/place")
                    .setClient(new OkClient(new OkHttpClient()))
                    .setLogLevel(RestAdapter.LogLevel.BASIC)
                    .build()
                    .create(PlacesApi.class));
        }
        return placesApi;
    }
    public static SearchApi getSearchApi() {
        if (searchApi == null) {
            searchApi = (new RestAdapter.Builder()
                    .setEndpoint(getInstance().getString(R.string.config_search_server))
                    .setClient(new OkClient(new OkHttpClient()))
                    .setLogLevel(RestAdapter.LogLevel.BASIC)
                    .build()
                    .create(SearchApi.class));
        }
        return searchApi;
    }

    public static StoreApi getStoreApi() {
        return getStoreApiForDomain(null);
    }

    public static StoreApi getStoreApiForDomain(String domain) {
        // The domain is only used when no StoreApi is cached. Otherwise the existing instance is
        // returned whatever domain is passed, so callers that switch domains call clearStoreApi
        // first.
        if (storeApi == null) {
            OkHttpClient client = getHttpClient();
            // These settings change the shared client from getHttpClient. Redirect following and
            // the persistent cookie store therefore also apply to AppApi requests.
            client.setFollowRedirects (true);
            client.setFollowSslRedirects(true);
            CookieManager cookieManager = new CookieManager(new PersistentCookieStore(getInstance()), null);
            cookieManager.setCookiePolicy (CookiePolicy.ACCEPT_ALL);
            client.setCookieHandler (cookieManager);
            RestAdapter.Builder restAdapterBuilder = new RestAdapter.Builder()
                    .setClient(new OkClient(client)).setRequestInterceptor(requestInterceptor)
                    .setLogLevel(RestAdapter.LogLevel.BASIC);
            if (domain != null) {
                restAdapterBuilder.setEndpoint("https://" + domain);
            } else {
                // A null domain needs a loaded config to take its domain from.
                restAdapterBuilder.setEndpoint("https://" + getAppConfig().getDomain());
            }
            storeApi = restAdapterBuilder.build().create(StoreApi.class);
        }
        return storeApi;
    }

    public static void setPreviewServerUrl(String serverUrl) {
        previewServerUrl = serverUrl;
    }

    public static void clearStoreApi() {
        storeApi = null;
    }

    public static void setAppConfig(AppConfig appConfig) {
        SnappApplication.appConfig = appConfig;
        // The cached StoreApi is dropped so the next getStoreApi call points at the new config's
        // domain.
        clearStoreApi();
        SharedPreferences sharedPref = SnappApplication.getInstance().getSharedPreferences("app_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        Gson gson = new Gson();
        String appConfigData = gson.toJson(appConfig);

        editor.putString("app_config", appConfigData);
        editor.apply();
    }

    public static AppConfig getAppConfig() {
        if (SnappApplication.appConfig == null) {
            SharedPreferences sharedPref = SnappApplication.getInstance().getSharedPreferences("app_config", Context.MODE_PRIVATE);
            String appConfigData = sharedPref.getString("app_config", null);
            Gson gson = new Gson();
            // When nothing was ever saved, appConfigData is null, Gson returns null, and the
            // method returns null. It tries again on the next call.
            AppConfig appConfig = gson.fromJson(appConfigData, AppConfig.class);
            SnappApplication.appConfig = appConfig;
        }
        return SnappApplication.appConfig;
    }

    public static LocalCart getCart() {
        if (SnappApplication.cart == null) {
            SnappApplication.cart = SnappApplication.loadCart();
        }
        return SnappApplication.cart;
    }

    public static int getCartItemCount() {
        if (SnappApplication.cart == null) {
            SnappApplication.cart = SnappApplication.loadCart();
        }
        int itemCount = 0;
        // The count is the sum of quantities, not the number of entries. For entries of quantity 2
        // and 3 it returns 5.
        for (LocalCartItem item : SnappApplication.cart.getItems()) {
            itemCount += item.quantity;
        }
        return itemCount;
    }

    public static void addToCart(Product p, Variant v, int quantity) {
        if (SnappApplication.cart == null) {
            SnappApplication.cart = SnappApplication.loadCart();
        }
        // With the cart disabled in config, the cart is emptied before each add, so it never
        // builds up more than one purchase.
        if (!SnappApplication.getAppConfig().isCartEnabled()) {
            SnappApplication.cart.clear();
        }

        SnappApplication.cart.add(new LocalCartItem(p, v, quantity));
        SnappApplication.saveCart(SnappApplication.cart);
    }

    public static int removeFromCart(Product p, Variant v) {
        if (SnappApplication.cart == null) {
            SnappApplication.cart = SnappApplication.loadCart();
        }
        int currentIndex = 0;
        for (LocalCartItem item : SnappApplication.cart.getItems()) {
            // An item matches when both the product handle and the variant id are equal. Only the
            // first match is removed.
            if (item.product.getHandle().equals(p.getHandle()) && item.variant.getId().equals(v.getId())) {
                SnappApplication.cart.getItems().remove(currentIndex);
                // Breaking right after the remove means the for-each iterator is never advanced
                // over the changed list.
                break;
            }
            currentIndex += 1;
        }
        SnappApplication.saveCart(SnappApplication.cart);
        // Returns the index of the removed item. When nothing matched, it returns the number of
        // items instead, for example 3 for a three-item cart.
        return currentIndex;
    }

    public static void clearCart() {
        if (SnappApplication.cart == null) {
            SnappApplication.cart = SnappApplication.loadCart();
        }
        SnappApplication.cart.clear();
        SnappApplication.saveCart(SnappApplication.cart);
    }

    private static LocalCart loadCart() {
        SharedPreferences sharedPref = SnappApplication.getInstance().getSharedPreferences("cart", Context.MODE_PRIVATE);
        String cartData = sharedPref.getString("cart", null);

        // With no saved cart, an empty one is returned. Nothing is written until the next save.
        if (cartData == null) {
            return new LocalCart();
        } else {
            Gson gson = new Gson();
            return gson.fromJson(cartData, LocalCart.class);
        }
    }

    private static void saveCart(LocalCart cart) {
        SharedPreferences sharedPref = SnappApplication.getInstance().getSharedPreferences("cart", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        Gson gson = new Gson();
        String cartData = gson.toJson(cart);

        editor.putString("cart", cartData);
        editor.apply();
    }

    public static void markFirstLaunchDone() {
        SharedPreferences sharedPref = SnappApplication.getInstance().getSharedPreferences("app_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putBoolean("first_launch", false);
        editor.apply();
    }

    public static boolean isFirstLaunch() {
        SharedPreferences sharedPref = SnappApplication.getInstance().getSharedPreferences("app_config", Context.MODE_PRIVATE);
        // Reads true until markFirstLaunchDone has stored false.
        return sharedPref.getBoolean("first_launch", true);
    }

    public static boolean isDeepLinkLaunched() {
        return deepLinkLaunched;
    }

    public static void setDeepLinkLaunched(boolean deepLinkLaunched) {
        SnappApplication.deepLinkLaunched = deepLinkLaunched;
    }

    /**
     * This getter and the ones below need a loaded config. They dereference getAppConfig() without
     * a null check.
     */
    public String getDomain() {
        return getAppConfig().getDomain();
    }

    public String getAppName() {
        return getAppConfig().getAppName();
    }

    public String getMoneyFormat() {
        return getAppConfig().getMoneyFormat();
    }

    /**
     * Never null: a config without the width, as a preview config, gives "".
     */
    public String getProductListWidth() {
        return getAppConfig().getProductListWidth() == null ? "" : getAppConfig().getProductListWidth();
    }

    /**
     * Never null: a config without the height, as a preview config, gives "".
     */
    public String getProductDetailHeight() {
        return getAppConfig().getProductDetailHeight() == null ? "" : getAppConfig().getProductDetailHeight();
    }

    public Float getProductImageWidthToHeightRatio() {
        return getAppConfig().getProductImageWidthToHeightRatio();
    }

    public SortOrder getDefaultSortOrder() {
        return getAppConfig().getDefaultSortOrder();
    }

    public boolean isCartEnabled() {
        return getAppConfig().isCartEnabled();
    }

    public boolean isSortEnabled() {
        return getAppConfig().isSortEnabled();
    }

    public boolean isRelatedProductsEnabled() {
        return getAppConfig().isRelatedProductsEnabled();
    }

    public boolean isAppPromotionEnabled() {
        return getAppConfig().isAppPromotionEnabled();
    }

}
