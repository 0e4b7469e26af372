/*
 * Shows one product's details. The product comes from one of three intent extras, set by the
 * matching static start method: a handle plus title, a parcelled Product, or a parcelled
 * SearchResult. onCreate reads the extras into fields before the base class calls
 * createContentFragment, which builds the ProductDetailFragment from whichever is present.
 */
package net.melrelia.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import net.melrelia.android.fragments.ProductDetailFragment;
import net.melrelia.android.models.products.Product;
import net.melrelia.android.models.search.SearchResult;

public class ProductDetailActivity extends FragmentContainerActivity {

    Product product;
    String productHandle;
    String productTitle;
    SearchResult searchResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        product = getIntent().getParcelableExtra("prod");
        productHandle = getIntent().getStringExtra("prod_handle");
        productTitle = getIntent().getStringExtra("prod_title");
        searchResult = getIntent().getParcelableExtra("search_result");

        // The fields must be filled before super.onCreate, because
        // FragmentContainerActivity.onCreate calls createContentFragment.
        super.onCreate(savedInstanceState);
    }

    @Override
    public Fragment createContentFragment() {
        // A handle takes priority over a product, and a product over a search result. When none is
        // present, null is returned and no fragment is added.
        if (productHandle != null) {
            return ProductDetailFragment.newInstanceFromHandle(productHandle, productTitle);
        } else if (product != null) {
            return ProductDetailFragment.newInstanceFromProduct(product);
        } else if (searchResult != null) {
            return ProductDetailFragment.newInstanceFromSearchResult(searchResult);
        } else {
            return null;
        }
    }

    public static void startWithHandle(Context c, String productTitle, String productHandle) {
        Intent intent = new Intent(c, ProductDetailActivity.class);
        intent.putExtra("prod_handle", productHandle);
        // The title travels with the handle, so the fragment has a title to pass along before the
        // product itself is loaded.
        intent.putExtra("prod_title", productTitle);
        c.startActivity(intent);
    }

    public static void start(Context c, Product p) {
        Intent intent = new Intent(c, ProductDetailActivity.class);
        intent.putExtra("prod", p);
        c.startActivity(intent);
    }

    public static void startWithSearchResult(Context c, SearchResult result) {
        Intent intent = new Intent(c, ProductDetailActivity.class);
        intent.putExtra("search_result", result);
        c.startActivity(intent);
    }
}
