/*
 * A product option holding only its name; CREATOR lets Android rebuild it from a Parcel.
 */
package net.melrelia.android.models.products;

import net.melrelia.android.models.GsonParcelable;

public class Option extends GsonParcelable {

    public static final Creator<Option> CREATOR = new Creator<>(Option.class);

    private String name;

    public String getName() {
        return name;
    }
}
