/*
 * Shows a product grid for the handle in its intent, and builds the intent that the grid, category
 * and web view screens share.
 */
package net.melrelia.android.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import net.melrelia.android.fragments.ProductListFragment;

/**
 * A collection's product grid.
 */
public class ProductListActivity extends FragmentContainerActivity {

    @Override
    public Fragment createContentFragment() {
        return ProductListFragment.newInstance(getIntent().getStringExtra("title"), getIntent().getStringExtra("dest"));
    }

    public static void start(Context c, String title, String collectionHandle) {
        c.startActivity(intent(c, ProductListActivity.class, title, collectionHandle));
    }

    /**
     * Every screen started through here reads "title" and "dest"; dest holds a handle for grids
     * and an address for web views.
     */
    static Intent intent(Context c, Class<?> activity, String title, String handle) {
        Intent intent = new Intent(c, activity);
        intent.putExtra("title", title);
        intent.putExtra("dest", handle);
        return intent;
    }
}
