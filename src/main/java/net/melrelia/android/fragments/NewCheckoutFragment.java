/*
 * Builds the checkout address through the store's buy client instead of the cart path, with each
 * variant's quantities summed into one line.
 */
package net.melrelia.android.fragments;

import java.util.LinkedHashMap;
import java.util.Map;

import net.melrelia.android.SnappApplication;
import net.melrelia.android.models.LocalCartItem;

/**
 * The web checkout of the local cart, created through the store's checkout client.
 */
public class NewCheckoutFragment extends CheckoutFragment {

    public static NewCheckoutFragment newInstance() {
        return new NewCheckoutFragment();
    }

    @Override
    String getCheckoutUrl() {
        Map<String, Integer> lines = new LinkedHashMap<>();
        for (LocalCartItem item : SnappApplication.getCart().getItems()) {
            Integer quantity = lines.get(item.variant.getId());
            // Variant 11 in two items with quantities 2 and 3 becomes one line of 5; LinkedHashMap
            // keeps the cart's order.
            lines.put(item.variant.getId(), quantity == null ? item.quantity : quantity + item.quantity);
        }
        return SnappApplication.getBuyClient().createCheckout(lines);
    }
}
