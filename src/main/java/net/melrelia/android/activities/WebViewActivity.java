/*
 * Shows the address in the intent's "dest" extra in a full-screen WebView, titled from its "title"
 * extra.
 */
package net.melrelia.android.activities;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page under a title.
 */
public class WebViewActivity extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        // With a WebViewClient set, links load inside this view instead of being handed to another
        // app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("dest"));
    }

    public static void start(Context c, String title, String url) {
        c.startActivity(ProductListActivity.intent(c, WebViewActivity.class, title, url));
    }
}
