/*
 * A product variant with its id, its price as the store's text, an availability flag and up to
 * three option values.
 */
package net.melrelia.android.models.products;

import net.melrelia.android.models.GsonParcelable;

public class Variant extends GsonParcelable {

    public static final Creator<Variant> CREATOR = new Creator<>(Variant.class);

    private String id;
    private String price;
    private boolean available;
    private String option1;
    private String option2;
    private String option3;

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Position 1 to 3, as the store numbers them.
     */
    public String getOption(int position) {
        // Maps 1, 2 and 3 to option1, option2 and option3; any other position, such as 0 or 4,
        // gives null.
        return position == 1 ? option1 : position == 2 ? option2 : position == 3 ? option3 : null;
    }
}
