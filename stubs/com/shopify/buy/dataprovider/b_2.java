// Stand-in for the store's checkout client factory (renamed `b_2` in this build). The payment
// service is not rebuilt: see a_2.
package com.shopify.buy.dataprovider;

public class b_2 {

    /** Builds a client for the shop. */
    public static a_2 a(String shopDomain, String apiKey, String channelId, String applicationName) {
        return new a_2(shopDomain);
    }
}
