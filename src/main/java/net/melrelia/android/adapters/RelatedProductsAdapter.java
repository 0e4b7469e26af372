/*
 * Lists search results in the same cells as the product grid, built by createProductCell, with no
 * footer row. setAppPromotion chooses whether titles carry the shop name. A tap starts the product
 * screen with the whole search result.
 */
package net.melrelia.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.melrelia.android.R;
import net.melrelia.android.activities.ProductDetailActivity;
import net.melrelia.android.models.search.SearchResult;
import net.melrelia.android.models.search.SearchResults;

/**
 * Related products, each its image and title, and its shop's name in app promotion. A tap opens
 * the product.
 */
public class RelatedProductsAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {
    private final Context context;
    private List<SearchResult> results = new ArrayList<>();
    private boolean appPromotion;

    public RelatedProductsAdapter(Context context) {
        this.context = context;
    }

    public void setResults(SearchResults results) {
        // Takes the results' own list and sends no change notice, so the view picks them up on its
        // next notify or layout.
        this.results = results.getResults();
    }

    public void setAppPromotion(boolean appPromotion) {
        this.appPromotion = appPromotion;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public ProductListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ProductListAdapter.createProductCell(context);
    }

    @Override
    public void onBindViewHolder(ProductListAdapter.ViewHolder holder, int position) {
        final SearchResult result = results.get(position);
        // In app promotion the shop name goes on a second line under the title.
        holder.title.setText(appPromotion ? result.getTitle() + "\n" + result.getShopName() : result.getTitle());
        // A result without an image leaves its image view unset.
        if (result.getProduct().getImage() != null) {
            int size = context.getResources().getDimensionPixelSize(R.dimen.medium_product_list_image_width);
            // The image is square at the medium list width, with ratio 1, whatever the image's
            // real shape.
            holder.image.setImage(result.getProduct().getImage().getSrc(), holder.loadingSpinner, 1f, size, size);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailActivity.startWithSearchResult(context, result);
            }
        });
    }
}
