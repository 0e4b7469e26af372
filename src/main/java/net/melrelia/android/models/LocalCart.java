/*
 * Keeps the cart's items in the order added; getItems returns the live list, and adding a variant
 * twice keeps two items.
 */
package net.melrelia.android.models;

import java.util.ArrayList;
import java.util.List;

public class LocalCart {
    private List<LocalCartItem> items = new ArrayList<>();

    public List<LocalCartItem> getItems() {
        return items;
    }

    public void add(LocalCartItem item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }
}
