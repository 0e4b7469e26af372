/*
 * Opens the store's cart in a WebView with JavaScript on, loaded from getCheckoutUrl, which
 * subclasses may replace. handleBackPressed steps back through the page history and leaves the
 * press to the activity once there is none.
 */
package net.melrelia.android.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.melrelia.android.R;
import net.melrelia.android.SnappApplication;
import net.melrelia.android.models.LocalCartItem;

/**
 * The store's web checkout of the local cart. Back goes back in the web history first.
 */
public class CheckoutFragment extends Fragment implements BackHandlingFragment {
    WebView webView;

    public static CheckoutFragment newInstance() {
        return new CheckoutFragment();
    }

    /**
     * The store's cart address for the cart's variants and quantities.
     */
    String getCheckoutUrl() {
        StringBuilder url = new StringBuilder("https://" + SnappApplication.getInstance().getDomain() + "/cart/");
        for (LocalCartItem item : SnappApplication.getCart().getItems()) {
            // A comma goes before every item but the first, found by the address still ending in
            // '/'; an empty cart leaves it ending in /cart/.
            if (url.charAt(url.length() - 1) != '/') {
                url.append(',');
            }
            // An item of variant 11 with quantity 2 and one of variant 12 with quantity 1 end the
            // address in cart/11:2,12:1. The same variant in two items appears twice.
            url.append(item.variant.getId()).append(':').append(item.quantity);
        }
        return url.toString();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.checkout);
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getCheckoutUrl());
        return webView;
    }

    @Override
    public boolean handleBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
