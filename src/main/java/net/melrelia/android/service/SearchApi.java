/*
 * Retrofit calls for products related to one product. Both send product_id and the shop's domain
 * as query parameters and deliver the results through the callback. They differ only in path,
 * /related or /related/shop.
 */
package net.melrelia.android.service;

import net.melrelia.android.models.search.SearchResults;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface SearchApi {

    /**
     * Related products from every shop, for app promotion.
     */
    @GET("/related")
    void relatedProducts(@Query("product_id") String productId, @Query("domain") String domain, Callback<SearchResults> callback);

    /**
     * Related products from the given shop only.
     */
    @GET("/related/shop")
    void relatedProductsWithoutAppPromotion(@Query("product_id") String productId, @Query("domain") String domain, Callback<SearchResults> callback);
}
