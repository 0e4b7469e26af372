/*
 * Feeds the product grid. Rows below the item count are product cells, and one extra row at the
 * end is a loading footer, shown only while the list is non-empty and loadComplete is false. Items
 * come in through setItems, which notifies the view, or add, which doesn't. createProductCell is
 * shared with the related-products list.
 */
package net.melrelia.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.melrelia.android.R;
import net.melrelia.android.listeners.ProductItemListener;
import net.melrelia.android.ui.LoadingSpinner;
import net.melrelia.android.ui.ProductImageDrawee;
import net.melrelia.android.util.AppHelper;

/**
 * The product grid's cells, each the product's image and title, with a loading footer after them
 * until the last page is in.
 */
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {
    private static final int TYPE_PRODUCT = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context context;
    /**
     * The live list handed out by getItems; its size is the position where the next added item
     * lands.
     */
    private ArrayList<ProductListItem> items = new ArrayList<>();
    private boolean loadComplete;
    private ProductItemListener productItemListener;
    private ViewEventsListener listener;

    public interface ViewEventsListener {
        final class ViewEvent {
        }

        void onOverflowMenuOpen(ViewEvent event);

        void onOverflowMenuClose(ViewEvent event);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ProductImageDrawee image;
        View loadingSpinner;
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public ProductListAdapter(Context context) {
        this.context = context;
    }

    public List<ProductListItem> getItems() {
        return items;
    }

    public void setItems(List<ProductListItem> items) {
        // Copies the list, so later changes to the caller's list don't reach the grid.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void add(ProductListItem item) {
        // Doesn't notify the view, so the caller must send its own insert notice for the new
        // position.
        items.add(item);
    }

    public void clear() {
        items.clear();
        // Resetting the flag brings the footer back once items arrive again.
        loadComplete = false;
        notifyDataSetChanged();
    }

    /**
     * There are no more pages, so the loading footer goes.
     */
    public void setLoadComplete() {
        loadComplete = true;
        notifyDataSetChanged();
    }

    public void setProductItemListener(ProductItemListener productItemListener) {
        this.productItemListener = productItemListener;
    }

    public void setListener(ViewEventsListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // With 10 items and more pages to come, the count is 11 and position 10 is the footer.
        // With no items it is 0, so an empty grid has no footer.
        return items.isEmpty() || loadComplete ? items.size() : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position from items.size() on is the footer.
        return position < items.size() ? TYPE_PRODUCT : TYPE_FOOTER;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The footer holder leaves image, spinner and title null, which onBindViewHolder
            // checks.
            return new ViewHolder(new LoadingSpinner(context));
        }
        return createProductCell(context);
    }

    /**
     * A cell of a product's image over its title.
     */
    static ViewHolder createProductCell(Context context) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setBackgroundColor(AppHelper.getThemeColor("list_item_bg"));
        ViewHolder holder = new ViewHolder(cell);
        View imageView = LayoutInflater.from(context).inflate(R.layout.item_product_image, cell, false);
        holder.image = (ProductImageDrawee) imageView.findViewById(R.id.view_product_image);
        holder.loadingSpinner = imageView.findViewById(R.id.view_loading_spinner);
        holder.title = new TextView(context);
        holder.title.setTextColor(AppHelper.getThemeColor("text"));
        AppHelper.styleText(holder.title);
        // The image takes the height that the title leaves, where the cell has one
        cell.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        cell.addView(holder.title);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only footer holders have no title, and they need no binding.
        if (holder.title == null) {
            return;
        }
        final ProductListItem item = items.get(position);
        holder.title.setText(item.product.getTitle());
        holder.image.setImage(item.product.getImage().getSrc(), holder.loadingSpinner, item.ratio,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A new listener on each bind points a recycled cell at its current item; clicks do
        // nothing while no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productItemListener != null) {
                    productItemListener.onProductClick(item.product);
                }
            }
        });
    }
}
