/*
 * One cart line: a product, the variant chosen and how many, with public fields read directly by
 * the checkout screens.
 */
package net.melrelia.android.models;

import net.melrelia.android.models.products.Product;
import net.melrelia.android.models.products.Variant;

public class LocalCartItem {
    public Product product;
    public Variant variant;
    public int quantity;

    public LocalCartItem(Product product, Variant variant, int quantity) {
        this.product = product;
        this.variant = variant;
        this.quantity = quantity;
    }
}
