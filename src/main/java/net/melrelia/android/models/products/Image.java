/*
 * Holds a product image's source address as Gson fills it from the store's JSON, and parcels
 * through GsonParcelable.
 */
package net.melrelia.android.models.products;

import net.melrelia.android.models.GsonParcelable;

public class Image extends GsonParcelable {

    public static final Creator<Image> CREATOR = new Creator<>(Image.class);

    private String src;

    public String getSrc() {
        return src;
    }
}
