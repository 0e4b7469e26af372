/*
 * Receives the product of a tapped grid cell.
 */
package net.melrelia.android.listeners;

import net.melrelia.android.models.products.Product;

public interface ProductItemListener {
    void onProductClick(Product product);
}
