package net.melrelia.android.fragments;

import android.os.AsyncTask;

import net.melrelia.android.adapters.ProductListItem;
import net.melrelia.android.models.products.Product;

/**
 * Measures a grid product's image ratio off the main thread, then adds the product to the grid.
 */
class ProductImageLoadTask extends AsyncTask<Object, Void, ProductListItem> {
    final ProductListFragment fragment;
    private int index;

    ProductImageLoadTask(ProductListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * @param params the Product and its index in the response
     */
    @Override
    protected ProductListItem doInBackground(Object... params) {
        Product product = (Product) params[0];
        index = (Integer) params[1];
        Float ratio = ImageRatioTask.measureRatio(product.getImage().getSrc());
        // An image whose bounds can't be read is shown square.
        return new ProductListItem(product, ratio == null ? 1f : ratio);
    }

    @Override
    protected void onPostExecute(ProductListItem item) {
        fragment.itemCache.put(index, item);
        fragment.adapter.add(item);
        fragment.adapter.c(fragment.adapter.getItems().size() - 1);
        fragment.updateViewState(0);
    }
}
