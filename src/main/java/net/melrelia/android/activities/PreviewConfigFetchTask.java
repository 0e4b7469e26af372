/*
 * Sends a collections request to the previewed site off the main thread. Back on the main thread,
 * it either installs a minimal config for the site and opens the main screen, or returns to the
 * launch options. The site arrives in doInBackground and is kept in a field for onPostExecute.
 */
package net.melrelia.android.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import net.melrelia.android.R;
import net.melrelia.android.SnappApplication;
import net.melrelia.android.models.products.AppConfig;

import retrofit.RetrofitError;

/**
 * When the app server has no config for a previewed site, checks that the site is a store through
 * its collections and builds a config for it. A 404 still counts as a store.
 */
class PreviewConfigFetchTask extends AsyncTask<String, Void, Boolean> {
    final LaunchActivity activity;
    private String site;

    PreviewConfigFetchTask(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... sites) {
        site = sites[0];
        SnappApplication.clearStoreApi();
        try {
            // The response body is ignored; only whether the request succeeds matters.
            SnappApplication.getStoreApiForDomain(site).getCollectionsInBackground(1);
            return true;
        } catch (RetrofitError error) {
            // Any response counts as a store, including a 404; an error with no response, such as
            // a network failure, counts as not one.
            return error.getResponse() != null && error.getResponse().getStatus() == 404;
        }
    }

    @Override
    protected void onPostExecute(Boolean isStore) {
        if (isStore) {
            AppConfig config = new AppConfig();
            config.setDomain(site);
            config.setAppName(site);
            SnappApplication.setAppConfig(config);
            SnappApplication.setAppId(site);
            activity.openMainActivity();
        } else {
            Toast.makeText(activity, R.string.not_a_shopify_site, Toast.LENGTH_LONG).show();
            activity.startActivity(new Intent(activity, LaunchOptionsActivity.class));
            activity.finish();
        }
    }
}
