/*
 * Pairs a grid product with the width-to-height ratio its cell image is laid out with, parcelled
 * as JSON through GsonParcelable.
 */
package net.melrelia.android.adapters;

import net.melrelia.android.models.GsonParcelable;
import net.melrelia.android.models.products.Product;

/**
 * A grid cell's product with its image's width-to-height ratio.
 */
public class ProductListItem extends GsonParcelable {

    /**
     * Parcelable needs this static CREATOR to rebuild items from a Parcel.
     */
    public static final Creator<ProductListItem> CREATOR = new Creator<>(ProductListItem.class);

    final Product product;
    final Float ratio;

    public ProductListItem(Product product, Float ratio) {
        this.product = product;
        this.ratio = ratio;
    }
}
