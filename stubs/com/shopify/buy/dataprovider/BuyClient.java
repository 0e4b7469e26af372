// Stand-in for the store's checkout client, a payment service that is not rebuilt: it creates a
// checkout for the cart lines it is given, whose web address is computed from the shop domain and
// those lines.
package com.shopify.buy.dataprovider;

import java.util.Map;

public class BuyClient {
    private final String shopDomain;

    BuyClient(String shopDomain) {
        this.shopDomain = shopDomain;
    }

    /** Sets the page size for product queries; the stand-in makes no product queries. */
    public void setPageSize(int pageSize) {
    }

    /**
     * Creates a checkout for the lines, variant id to quantity, and gives its web address.
     */
    public String createCheckout(Map<String, Integer> lines) {
        // No request is made, while the library's checkout call goes to the store's API.
        StringBuilder url = new StringBuilder("https://" + shopDomain + "/cart/");
        for (Map.Entry<String, Integer> line : lines.entrySet()) {
            if (url.charAt(url.length() - 1) != '/') {
                url.append(',');
            }
            url.append(line.getKey()).append(':').append(line.getValue());
        }
        return url.toString();
    }
}
