/*
 * Entry screen that decides how the app starts. When the build has a config_app_id, it stores that
 * id, starts the AWS push client and forwards the launch extras to SplashActivity. Otherwise it
 * enters preview mode. It loads a store named by the site_url extra, or one delivered within 1500
 * ms by a PREVIEW_SITE_READY local broadcast, or else opens LaunchOptionsActivity. startPreview
 * fetches the store's config through AppApi, saves it and opens MainActivity. On failure it hands
 * the URL to PreviewConfigFetchTask.
 */
package net.melrelia.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.push.PushManager;

import net.melrelia.android.R;
import net.melrelia.android.SnappApplication;
import net.melrelia.android.models.products.AppConfig;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LaunchActivity extends AppCompatActivity {
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_spinner);
        progressBar.getIndeterminateDrawable()
                .setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);

        String configAppId = getResources().getString(R.string.config_app_id);
        if (!TextUtils.isEmpty(configAppId)) {
            SnappApplication.setAppId(configAppId);
            SnappApplication.setPreviewMode(false);

            AWSMobileClient.initializeMobileClientIfNecessary(getApplicationContext());
            PushManager.setPushStateListener(new PushManager.PushStateListener() {
                @Override
                public void onPushStateChange(final PushManager pushManager, final boolean pushStatus) {
                    Log.d("Snapp", "Push Notifications Enabled = " + pushStatus);
                }
            });

            // Pass along any notification params to the next intent.
            Intent intent = new Intent(this, SplashActivity.class);
            // Copies every extra of the launch intent, so notification deep link values reach
            // SplashActivity.
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();

            // Returns so the preview mode setup below never runs for a built-in app id.
            return;
        }

        // Empties the cart so items from an earlier previewed store do not carry over.
        SnappApplication.clearCart();
        SnappApplication.setPreviewMode(true);

        String previewUrl = getIntent().getStringExtra("site_url");
        String previewConfigUrl = getIntent().getStringExtra("config_endpoint");
        if (!TextUtils.isEmpty(previewUrl)) {
            // If we are starting from a deep link we can go ahead and launch the preview.
            SnappApplication.setDeepLinkLaunched(true);
            if (previewConfigUrl != null) {
                // Must be set before startPreview, because getAppApi fixes its endpoint when it
                // first builds the adapter.
                SnappApplication.setPreviewServerUrl(previewConfigUrl);
            }
            startPreview(previewUrl);
        } else {
            // After this delay occurs, assume we aren't coming from a deep link.
            final Runnable timeoutTask = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(LaunchActivity.this, LaunchOptionsActivity.class);
                    startActivity(intent);
                    finish();
                }
            };
            final Handler handler = new Handler();
            // The fallback to the options screen fires after 1500 ms, unless the receiver below
            // cancels it first.
            handler.postDelayed(timeoutTask, 1500);

            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String previewUrl = intent.getStringExtra("PREVIEW_SITE");
                    // We are starting from a deep link.
                    startPreview(previewUrl);
                    // Cancels the pending fallback so LaunchOptionsActivity is not opened on top
                    // of the preview.
                    handler.removeCallbacks(timeoutTask);
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("PREVIEW_SITE_READY"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is only registered on the wait-for-broadcast path, so it is null on the
        // other paths.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    private void savePreviewUrl(String siteUrl) {
        SharedPreferences settings = SnappApplication.getInstance().getSharedPreferences("state", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("preview_url", siteUrl);
        editor.apply();
    }

    private void startPreview(final String siteUrl) {
        // Stored in the "state" preferences file, where LaunchOptionsActivity reads it back to
        // pre-fill its input.
        savePreviewUrl(siteUrl);
        SnappApplication.getAppApi().getAppConfig(siteUrl, new Callback<AppConfig>() {
            @Override
            public void success(AppConfig appConfig, Response response) {
                onConfigLoaded(appConfig, response);
            }

            public void onConfigLoaded(AppConfig appConfig, Response response) {
                SnappApplication.setAppConfig(appConfig);
                // In preview mode, the app id is the store's domain.
                SnappApplication.setAppId(appConfig.getDomain());
                openMainActivity();
            }

            @Override
            public void failure(RetrofitError error) {
                // The second attempt is left to PreviewConfigFetchTask, which gets this activity.
                new PreviewConfigFetchTask(LaunchActivity.this).execute(siteUrl);
            }
        });
    }

    final void openMainActivity() {
        Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing removes this screen, so back from MainActivity does not return to it.
        finish();
    }
}
