/*
 * Lets the user choose a store to preview. They can type a site URL or tap a randomly picked
 * sample store, and the result is passed to LaunchActivity as the site_url extra. A typed URL is
 * normalized first and then checked by requesting one page of collections through a StoreApi built
 * for that domain. The callback sets isShopifySite and calls onSiteChecked, which either launches
 * the preview or shows an error on the input field.
 */
package net.melrelia.android.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.melrelia.android.R;
import net.melrelia.android.SnappApplication;
import net.melrelia.android.service.StoreApi;
import net.melrelia.android.util.AppHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LaunchOptionsActivity extends AppCompatActivity {

    EditText urlInput;
    Button randomButton;
    ProgressDialog progressDialog;
    boolean isShopifySite;
    boolean siteChecked;
    String siteUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop and later use the app's dialog style; older versions use the default.
            progressDialog = new ProgressDialog(this, R.style.SnappDialogStyle);
        } else {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(getString(R.string.preview_loading));
        urlInput = (EditText) findViewById(R.id.site);
        Button launchButton = (Button) findViewById(R.id.btn_launch);
        randomButton = (Button) findViewById(R.id.random_button);
        AppHelper.styleButton(launchButton);
        AppHelper.styleButton(randomButton);
        urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionCode, KeyEvent keyEvent) {
                // Check if the user pressed enter in the text field.
                // (Note that in multi-line text fields, enter will create a new line instead
                // of firing the action code.)
                if(actionCode == EditorInfo.IME_NULL) {
                    checkSite();
                    return true;
                }
                return false;
            }
        });
        launchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSite();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drops any cached StoreApi, so the next lookup builds one for the domain being checked.
        SnappApplication.clearStoreApi();

        String previewUrl = getPreviewUrl();
        if (!TextUtils.isEmpty(previewUrl)) {
            urlInput.setText(previewUrl);
        }

        // A new sample store is picked on every resume. Its button starts LaunchActivity directly,
        // without the site check.
        final Pair<String, String> site = pickRandomStore();
        randomButton.setText(getString(R.string.launch_site, site.second));
        randomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LaunchOptionsActivity.this, LaunchActivity.class);
                intent.putExtra("site_url", site.first);
                startActivity(intent);
            }
        });
    }

    final void checkSite() {
        SnappApplication.clearStoreApi();
        // Clearing the StoreApi first is what makes getStoreApiForDomain honor the new domain.
        SnappApplication.clearCart();
        progressDialog.show();
        isShopifySite = false;
        siteChecked = false;
        siteUrl = urlInput.getText().toString();
        siteUrl = normalizeSiteUrl(siteUrl);
        StoreApi storeApi = SnappApplication.getStoreApiForDomain(siteUrl);
        // Requests one page of collections as a probe. Any successful response counts as a Shopify
        // store.
        storeApi.getCollections(1, new Callback() {
            @Override
            public void success(Object collections, Response response) {
                isShopifySite = true;
                onSiteChecked();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 404) {
                    // Treat 404's as a "site not found", which we still consider the site valid
                    isShopifySite = true;
                }
                // Failures without a response, such as network errors, and non-404 statuses leave
                // isShopifySite false.
                onSiteChecked();
            }
        });
    }

    final void onSiteChecked() {
        if (isShopifySite) {
            progressDialog.dismiss();
            Intent intent = new Intent(LaunchOptionsActivity.this, LaunchActivity.class);
            intent.putExtra("site_url", siteUrl);
            // This activity is not finished, so back from the preview returns here.
            startActivity(intent);
        } else {
            progressDialog.dismiss();
            urlInput.setError(getString(R.string.not_a_shopify_site));
        }
    }

    /**
     * Strip any leading "http://" or "https://" or trailing "/" character from the site URL
     * to conform to our API
     */
    private String normalizeSiteUrl(String url) {
        // replace removes every occurrence of the scheme text, not only a leading one.
        url = url.replace("http://", "");
        url = url.replace("https://", "");
        // Only one trailing slash is removed, so "shop.example//" becomes "shop.example/".
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    private String getPreviewUrl() {
        SharedPreferences settings = SnappApplication.getInstance().getSharedPreferences("state", Context.MODE_PRIVATE);
        return settings.getString("preview_url", null);
    }

    private Pair<String, String> pickRandomStore() {
        List<Pair<String, String>> sites = new ArrayList<>();
        sites.add(new Pair<>("demo-shop.example", "our test store"));
        sites.add(new Pair<>("shop-one.example", "Shop One"));
        sites.add(new Pair<>("shop-two.example", "Shop Two"));
        // Math.random() is below 1, so with 3 sites the index is 0, 1 or 2.
        int siteIndex = (int) Math.floor(Math.random() * sites.size());
        return sites.get(siteIndex);
    }
}
