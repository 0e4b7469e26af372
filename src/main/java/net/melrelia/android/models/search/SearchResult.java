/*
 * Carries one search hit read from JSON with Gson: the matched product and its title, plus the
 * name, domain and Android package name of its shop, whose JSON keys are snake_case. There are no
 * setters, so each field keeps what deserialization put in, or null when its key is absent.
 */
package net.melrelia.android.models.search;

import com.google.gson.annotations.SerializedName;

import net.melrelia.android.models.GsonParcelable;
import net.melrelia.android.models.products.Product;

public class SearchResult extends GsonParcelable {

    /**
     * Android looks up a field with this exact name on Parcelable types; the class argument tells
     * the generic Creator which type to build.
     */
    public static final Creator<SearchResult> CREATOR = new Creator<>(SearchResult.class);

    private Product product;
    private String title;
    @SerializedName("shop_name")
    private String shopName;
    @SerializedName("shop_domain")
    private String shopDomain;
    @SerializedName("shop_android_package_name")
    private String shopAndroidPackageName;

    public Product getProduct() {
        return product;
    }

    public String getTitle() {
        return title;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopDomain() {
        return shopDomain;
    }

    public String getShopAndroidPackageName() {
        return shopAndroidPackageName;
    }
}
