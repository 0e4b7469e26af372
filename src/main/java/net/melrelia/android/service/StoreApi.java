/*
 * Declares the Retrofit endpoints that read collections and products as JSON. Each void method
 * hands its result to the given Callback. getCollectionsInBackground instead returns the result
 * directly and so blocks the thread that calls it.
 */
package net.melrelia.android.service;

import net.melrelia.android.models.products.CollectionList;
import net.melrelia.android.models.products.ProductList;
import net.melrelia.android.models.products.SingleProductResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Path;
import retrofit.http.Query;

public interface StoreApi {

    /**
     * Asks for up to 250 collections per page. The max-stale=60 header lets the HTTP cache answer
     * with a response up to 60 seconds past its freshness.
     */
    @GET("/collections.json?limit=250")
    @Headers( "Cache-Control: max-stale=60" )
    void getCollections(@Query("page") Integer page, Callback<CollectionList> callback);

    /**
     * Sends the same request but returns the result. Retrofit runs it on the calling thread, so
     * Android forbids calling it from the main thread.
     */
    @GET("/collections.json?limit=250")
    @Headers( "Cache-Control: max-stale=60" )
    CollectionList getCollectionsInBackground(@Query("page") Integer page);

    /**
     * A null page or limit leaves that query parameter out of the URL.
     */
    @GET("/collections/{collectionHandle}/products.json")
    @Headers( "Cache-Control: max-stale=60" )
    void getProducts(@Path("collectionHandle") String collectionHandle, @Query("page") Integer page, @Query("limit") Integer productsPerPage, Callback<ProductList> callback);

    /**
     * The handle goes into the path, giving a URL such as /products/blue-shirt.json.
     */
    @GET("/products/{productHandle}.json")
    @Headers( "Cache-Control: max-stale=60" )
    void getProduct(@Path("productHandle") String productHandle, Callback<SingleProductResponse> callback);

    /**
     * Gets products from a collection that are sorted based on the ?sort_by=... parameter.
     */
    @GET("/collections/{collectionHandle}?view=snapp")
    @Headers( "Cache-Control: max-stale=60" )
    void getSortedProducts(@Path("collectionHandle") String collectionHandle, @Query("page") Integer page, @Query("sort_by") SortOrder sortOrder, Callback<ProductList> callback);

}
