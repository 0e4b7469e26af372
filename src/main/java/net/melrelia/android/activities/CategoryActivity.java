/*
 * Starts the grid for a category handle through the collection grid's intent builder, so the
 * handle rides in the "dest" extra.
 */
package net.melrelia.android.activities;

import android.content.Context;

/**
 * A category's product grid.
 */
public class CategoryActivity extends ProductListActivity {

    public static void start(Context c, String title, String categoryHandle) {
        c.startActivity(intent(c, CategoryActivity.class, title, categoryHandle));
    }
}
