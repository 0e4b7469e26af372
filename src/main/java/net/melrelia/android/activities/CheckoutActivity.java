/*
 * Hosts the checkout screen. It chooses between two checkout fragments based on whether the stored
 * config has a Buy SDK API key, and marks the window secure.
 */
package net.melrelia.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.WindowManager;

import net.melrelia.android.SnappApplication;
import net.melrelia.android.fragments.CheckoutFragment;
import net.melrelia.android.fragments.NewCheckoutFragment;

public class CheckoutActivity extends FragmentContainerActivity {

    @Override
    public Fragment createContentFragment() {
        // A non-empty API key selects the NewCheckoutFragment flow. A missing config or an empty
        // key falls back to CheckoutFragment.
        if (SnappApplication.getAppConfig() != null && !TextUtils.isEmpty(SnappApplication.getAppConfig().getBuyClientApiKey())) {
            return NewCheckoutFragment.newInstance();
        } else {
            return CheckoutFragment.newInstance();
        }
    }

    public static void start(Context c) {
        Intent intent = new Intent(c, CheckoutActivity.class);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Prevent screenshots & recents screen thumbnail from showing when the Checkout page is shown.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // The secure flag is set before super.onCreate, so the window is already protected when
        // the base class sets the content view and adds the fragment.
        super.onCreate(savedInstanceState);
    }
}
