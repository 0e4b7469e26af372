/*
 * Each task reserves a grid position in the fragment's itemCache when built and measures its
 * product's image in the background. On the main thread it puts the result in the cache and moves
 * every finished item that is next in line into the adapter.
 */
package net.melrelia.android.fragments;

import android.os.AsyncTask;

import java.util.Map;

import net.melrelia.android.adapters.ProductListItem;
import net.melrelia.android.models.products.Product;

/**
 * Measures a grid product's image ratio off the main thread, then adds the product to the grid in
 * the store's order: after the products before it, once they are measured too.
 */
class ProductImageLoadTask extends AsyncTask<Object, Void, ProductListItem> {
    final ProductListFragment fragment;
    /** The grid's cache when the task started; a change of the sort order replaces it. */
    private final Map<Integer, ProductListItem> cache;
    /** The product's place in the grid, held in the cache until its item is in. */
    private final int position;

    /**
     * Started in the order of the products' indexes in their response, so each takes the place
     * after the grid's items and the products still being measured.
     */
    ProductImageLoadTask(ProductListFragment fragment) {
        this.fragment = fragment;
        cache = fragment.itemCache;
        // With 4 items in the grid and positions 4 and 5 pending, this task takes 6.
        position = fragment.adapter.getItems().size() + cache.size();
        cache.put(position, null);
    }

    /**
     * @param params the Product and its index in the response
     */
    @Override
    protected ProductListItem doInBackground(Object... params) {
        Product product = (Product) params[0];
        Float ratio = ImageRatioTask.measureRatio(product.getImage().getSrc());
        // An image whose bounds can't be read is shown square.
        return new ProductListItem(product, ratio == null ? 1f : ratio);
    }

    @Override
    protected void onPostExecute(ProductListItem item) {
        // A replaced cache means the grid was reset after this task began, so its item is dropped.
        if (cache != fragment.itemCache) {
            return;
        }
        cache.put(position, item);
        // If 5 finishes before 4, it waits in the cache. When 4 finishes, this loop adds 4 then 5
        // and stops at the first gap.
        for (int next = fragment.adapter.getItems().size(); cache.get(next) != null; next++) {
            fragment.adapter.add(cache.remove(next));
            fragment.adapter.notifyItemInserted(next);
        }
        // Switches to the grid each time a task finishes, even if its item still waits.
        fragment.updateViewState(0);
    }
}
