// Stand-in for the store's checkout client factory. The payment service is not rebuilt: see
// BuyClient.
package com.shopify.buy.dataprovider;

public class BuyClientFactory {

    /** Builds a client for the shop. */
    public static BuyClient getBuyClient(String shopDomain, String apiKey, String channelId, String applicationName) {
        // Only the domain is kept, unlike the library's factory.
        return new BuyClient(shopDomain);
    }
}
