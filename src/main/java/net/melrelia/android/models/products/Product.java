/*
 * A store product parsed from product JSON, with its images, variants and options. Gson maps
 * body_html onto bodyHtml, and every other field takes the JSON key of the same name; a key absent
 * from the JSON leaves its field null. CREATOR makes the class Parcelable, so a whole product can
 * travel in a saved-state Bundle, and the page test reads its four variants back after a Parcel
 * round trip.
 */
package net.melrelia.android.models.products;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.melrelia.android.models.GsonParcelable;

public class Product extends GsonParcelable {

    public static final Creator<Product> CREATOR = new Creator<>(Product.class);

    private String id;
    private String handle;
    private String title;
    @SerializedName("body_html")
    private String bodyHtml;
    private Image image;
    private List<Image> images;
    private List<Variant> variants;
    private List<Option> options;

    public String getId() {
        return id;
    }

    public String getHandle() {
        return handle;
    }

    public String getTitle() {
        return title;
    }

    public String getBodyHtml() {
        return bodyHtml;
    }

    public Image getImage() {
        return image;
    }

    public List<Image> getImages() {
        return images;
    }

    public List<Variant> getVariants() {
        return variants;
    }

    public List<Option> getOptions() {
        return options;
    }
}
