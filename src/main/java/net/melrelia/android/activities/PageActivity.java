/*
 * Opens a store page under the given title. Its https address is built from the app's domain,
 * "/pages/" and the handle, and shown in the web view screen.
 */
package net.melrelia.android.activities;

import android.content.Context;

import net.melrelia.android.SnappApplication;

/**
 * One of the store's pages, such as its about page.
 */
public class PageActivity extends WebViewActivity {

    public static void start(Context c, String title, String pageHandle) {
        String url = "https://" + SnappApplication.getInstance().getDomain() + "/pages/" + pageHandle;
        c.startActivity(ProductListActivity.intent(c, PageActivity.class, title, url));
    }
}
