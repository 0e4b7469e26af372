/*
 * Builds the main screen's product grid from the app config, titled with the app's name.
 */
package net.melrelia.android.activities;

import android.support.v4.app.Fragment;

import net.melrelia.android.SnappApplication;
import net.melrelia.android.fragments.ProductListFragment;
import net.melrelia.android.models.products.AppConfig;

/**
 * The main screen: the config's launch category or collection, else the store's "all" collection.
 */
public class MainActivity extends FragmentContainerActivity {

    @Override
    public Fragment createContentFragment() {
        AppConfig config = SnappApplication.getAppConfig();
        // Launch screen "category" picks the category handle, and any other value, null included,
        // picks the collection handle; a null pick falls back to "all".
        String handle = "category".equals(config.getLaunchScreen()) ? config.getLaunchCategory() : config.getLaunchCollection();
        return ProductListFragment.newInstance(config.getAppName(), handle != null ? handle : "all");
    }
}
