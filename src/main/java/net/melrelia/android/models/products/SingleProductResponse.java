/*
 * Wraps the single product that a response carries in its product field.
 */
package net.melrelia.android.models.products;

public class SingleProductResponse {
    public Product product;
}
