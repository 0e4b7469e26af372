/*
 * A page of products with its current_page and total_pages numbers, filled by Gson from JSON.
 */
package net.melrelia.android.models.products;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductList {
    public List<Product> products;
    @SerializedName("current_page")
    public int currentPage;
    @SerializedName("total_pages")
    public int totalPages;
}
