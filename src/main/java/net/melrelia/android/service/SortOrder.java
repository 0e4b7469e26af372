/*
 * Lists the sort orders, each pairing the label used as the sort value in requests with a string
 * resource for its on-screen name.
 */
package net.melrelia.android.service;

import net.melrelia.android.R;

public enum SortOrder {

    PRICE_ASCENDING("price-ascending", R.string.sort_price_asc),
    PRICE_DESCENDING("price-descending", R.string.sort_price_desc),
    CREATED_DESCENDING("created-descending", R.string.sort_newest),
    BEST_SELLING("best-selling", R.string.sort_best_sellers),
    MANUAL("manual", R.string.sort_featured);

    private String label;
    private int labelResId;

    SortOrder(String label, int labelResId) {
        this.label = label;
        this.labelResId = labelResId;
    }

    /**
     * Returns the label rather than the constant name, so Retrofit query values and AppConfig's
     * matching both use strings such as "price-ascending".
     */
    @Override
    public String toString() {
        return label;
    }

    public int getLabelResId() {
        return labelResId;
    }
}
