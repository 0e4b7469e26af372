/*
 * Holds the app's settings as read from JSON, where @SerializedName maps each snake_case key to
 * its field and getters hand the values to the rest of the app, mostly as stored. Two getters add
 * defaults: getSearchTypes when no search types came, and getDefaultSortOrder, which turns the
 * stored sort string into a SortOrder constant. Apart from setDomain and setAppName there are no
 * setters, so values come from parsing or from code in the same package.
 */
package net.melrelia.android.models.products;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

import net.melrelia.android.service.SortOrder;

public class AppConfig {

    @Expose
    private String domain;
    @Expose
    @SerializedName("app_name")
    private String appName;
    @SerializedName("app_promotion_enabled")
    private boolean appPromotionEnabled;
    @SerializedName("related_products_enabled")
    private boolean relatedProductsEnabled;
    @SerializedName("search_enabled")
    private boolean searchEnabled;
    @SerializedName("product_sharing_enabled")
    private boolean productSharingEnabled;
    /**
     * Read from the key search_types_android and reached only through getSearchTypes, which
     * substitutes a default when it is null.
     */
    @SerializedName("search_types_android")
    private String searchTypes;
    @SerializedName("sort_enabled")
    private boolean sortEnabled;
    @SerializedName("cart_enabled")
    private boolean cartEnabled = true;
    @SerializedName("credit_card_storage_allowed")
    boolean creditCardStorageAllowed;
    @Expose
    @SerializedName("ga_tracker_id")
    private String googleAnalyticsTrackerId;
    @Expose
    @SerializedName("category_list_width")
    private String categoryListWidth;
    @Expose
    @SerializedName("product_list_width")
    private String productListWidth;
    @Expose
    @SerializedName("product_detail_height")
    private String productDetailHeight;
    @Expose
    @SerializedName("money_format")
    private String moneyFormat;
    private Map<String, String> colors;
    @Expose
    @SerializedName("launch_screen")
    private String launchScreen;
    @Expose
    @SerializedName("launch_collection")
    private String launchCollection;
    @Expose
    @SerializedName("launch_category")
    private String launchCategory;
    /**
     * A Float rather than a float, so it stays null when the key is missing and
     * getProductImageWidthToHeightRatio can return null.
     */
    @Expose
    @SerializedName("product_image_width_to_height_ratio")
    private Float productImageWidthToHeightRatio;
    @SerializedName("shopify_domain")
    String shopifyDomain;
    @SerializedName("buy_client_api_key")
    String buyClientApiKey;
    @SerializedName("buy_client_channel_id")
    String buyClientChannelId;
    @SerializedName("default_sort_order")
    private String defaultSortOrder;
    @SerializedName("show_coupon_code")
    private boolean showCouponCode;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isAppPromotionEnabled() {
        return appPromotionEnabled;
    }

    public boolean isRelatedProductsEnabled() {
        return relatedProductsEnabled;
    }

    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    public boolean isProductSharingEnabled() { return productSharingEnabled; }

    /**
     * Falls back to "product,category" when the key was absent or null, so callers always get a
     * non-null string.
     */
    public String getSearchTypes() {
        return searchTypes == null ? "product,category" : searchTypes;
    }

    public boolean isSortEnabled() {
        return sortEnabled;
    }

    public boolean isCartEnabled() {
        return cartEnabled;
    }

    public String getGoogleAnalyticsTrackerId() {
        return googleAnalyticsTrackerId;
    }

    public String getCategoryListWidth() {
        return categoryListWidth;
    }

    public String getProductListWidth() {
        return productListWidth;
    }

    public String getProductDetailHeight() {
        return productDetailHeight;
    }

    public String getMoneyFormat() {
        return moneyFormat;
    }

    public Float getProductImageWidthToHeightRatio() {
        return productImageWidthToHeightRatio;
    }

    public Map<String, String> getColors() {
        return colors;
    }

    public String getLaunchScreen() {
        return launchScreen;
    }

    public String getLaunchCollection() {
        return launchCollection;
    }

    public String getLaunchCategory() {
        return launchCategory;
    }

    public String getShopifyDomain() {
        return shopifyDomain;
    }

    public String getBuyClientApiKey() {
        return buyClientApiKey;
    }

    public String getBuyClientChannelId() {
        return buyClientChannelId;
    }

    public boolean isCreditCardStorageAllowed() {
        return creditCardStorageAllowed;
    }

    public boolean shouldShowCouponCode() {
        return showCouponCode;
    }

    /**
     * Compares the stored string with each constant's label from SortOrder.toString,
     * case-sensitively, so "best-selling" gives BEST_SELLING while "Best-Selling" matches nothing.
     */
    public SortOrder getDefaultSortOrder() {
        if (defaultSortOrder != null) {
            for (SortOrder order: SortOrder.values()) {
                if (order.toString().equals(defaultSortOrder)) {
                    return order;
                }
            }
            // A value that is present but matches no label, such as "title-ascending", ends here
            // as MANUAL.
            return SortOrder.MANUAL;
        } else {
            // Without a default_sort_order key the newest products come first.
            return SortOrder.CREATED_DESCENDING;
        }
    }
}
