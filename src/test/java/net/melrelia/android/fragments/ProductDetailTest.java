/*
 * Robolectric tests of the product page against the local server. They cover option spinners
 * choosing the variant and its price, the cart badge, sharing, and state kept through a Parcel and
 * a restart. They also cover buy-now gated by the preview and deep-link flags, related products
 * leading to another shop's app, and the checkout web view's cart address. setUp resets static
 * state and installs CONFIG.
 */
package net.melrelia.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.Map;

import net.melrelia.android.R;
import net.melrelia.android.SnappApplication;
import net.melrelia.android.TestSupport;
import net.melrelia.android.activities.CheckoutActivity;
import net.melrelia.android.activities.ProductDetailActivity;
import net.melrelia.android.models.search.SearchResult;
import net.melrelia.android.ui.ProductImageDrawee;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {
    /**
     * The JSON is left unclosed: every use appends } after any extra keys, as in CONFIG +
     * ",\"cart_enabled\":false}".
     */
    private static final String CONFIG = "{\"domain\":\"localhost:18089\",\"app_name\":\"Demo Shop\",\"ga_tracker_id\":\"UA-1\","
            + "\"related_products_enabled\":true,\"app_promotion_enabled\":true,\"product_sharing_enabled\":true,\"money_format\":\"${{amount}}\",\"colors\":{\"bg\":\"#102030\"}";
    private final Context app = RuntimeEnvironment.getApplication();
    private final Intent classicTee = new Intent(app, ProductDetailActivity.class).putExtra("prod_handle", "classic-tee");

    @Before
    public void setUp() throws Exception {
        TestSupport.startApp();
        TestSupport.config(CONFIG + "}");
    }

    private static ProductDetailFragment page(Activity activity) {
        // Reads the fragment that the activity shows now; the cast fails unless it is a product
        // page.
        return (ProductDetailFragment) ((ProductDetailActivity) activity).getCurrentFragment();
    }

    /**
     * option picks a spinner in the options container and row one of its entries; settle lets the
     * selection reach the page before the button text is read.
     */
    private static String pick(ProductDetailFragment page, int option, int row) throws Exception {
        Spinner spinner = (Spinner) page.mOptionsContainer.getChildAt(option);
        spinner.setSelection(row);
        TestSupport.settle();
        return page.mAddToCartButton.getText().toString();
    }

    private static int hits(SnappApplication.TrackerType type, String key, String value) {
        int count = 0;
        // Counts the tracker's recorded hits whose key equals value; a hit without the key never
        // counts.
        for (Map<String, String> hit : SnappApplication.getInstance().getTracker(type).hits) {
            count += value.equals(hit.get(key)) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void optionsChooseTheVariantThatGoesIntoTheCart() throws Exception {
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Share";
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        // One fake app that accepts ACTION_SEND with text/plain, so the package manager reports
        // exactly one share target.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);

        ActivityController<ProductDetailActivity> controller = Robolectric.buildActivity(ProductDetailActivity.class, classicTee).setup();
        TestSupport.settle();
        ProductDetailFragment page = page(controller.get());
        assertEquals("Classic Tee", controller.get().getTitle());
        // The config's bg colour #102030, parsed as opaque, is 0xFF102030.
        assertEquals(0xFF102030, ((ColorDrawable) page.mTopScrollView.getBackground()).getColor());
        Menu menu = new RoboMenu(controller.get());
        // The options menu is built by hand into a RoboMenu; its first item's action view holds
        // the cart badge.
        controller.get().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        TextView badge = (TextView) menu.getItem(0).getActionView().findViewById(R.id.txt_cart_amount);

        pick(page, 0, 1);
        page.mAddToCartButton.performClick();
        // With only the first spinner chosen, adding is refused and a toast names the option still
        // missing.
        assertEquals("Please select a Color", ShadowToast.getTextOfLatestToast());
        // Row 2 of the second spinner completes a variant, and the config's ${{amount}} format
        // shows its price as $20.00.
        assertEquals("Add to cart – $20.00", pick(page, 1, 2));
        // Switching the first spinner to row 2 lands on an unavailable variant: the button reads
        // out_of_stock and is disabled.
        assertEquals(app.getString(R.string.out_of_stock), pick(page, 0, 2));
        assertFalse(page.mAddToCartButton.isEnabled());
        // Row 1 of the second spinner gives an available $21.00 variant; adding it makes the badge
        // show 1.
        assertEquals("Add to cart – $21.00", pick(page, 1, 1));
        page.mAddToCartButton.performClick();
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Share: the one app that takes text gets a button, which sends it the product's address.
        assertEquals(1, page.mSharingButtons.getChildCount());
        page.mSharingButtons.getChildAt(0).performClick();
        Intent share = TestSupport.started();
        assertEquals("com.example.chat", share.getPackage());
        assertEquals("http://localhost:18089/products/classic-tee", share.getStringExtra(Intent.EXTRA_TEXT));

        // The page's saved state goes through a Parcel.
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // Writing the Bundle into a Parcel makes the saved product and options go through real
        // parcelling, not only an in-memory Bundle.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        // Reading must restart at 0, where writing began; the class loader lets the Bundle find
        // the app's Parcelable classes.
        parcel.setDataPosition(0);
        Activity restored = Robolectric.buildActivity(ProductDetailActivity.class, classicTee)
                .setup(parcel.readBundle(getClass().getClassLoader())).get();
        // Checked right after setup with no settle, so the four variants and the M choice come
        // from the restored state.
        assertEquals(4, page(restored).product.getVariants().size());
        assertEquals("M", page(restored).selectedOptions[1]);
        // Recreated before its product came, the page still loads it by its handle.
        Bundle early = new Bundle();
        // A domain on port 1 gets no answer, so this page saves its state before any product
        // arrives.
        TestSupport.config("{\"domain\":\"localhost:1\"}");
        Robolectric.buildActivity(ProductDetailActivity.class, classicTee).setup().saveInstanceState(early);
        TestSupport.config(CONFIG + "}");
        restored = Robolectric.buildActivity(ProductDetailActivity.class, classicTee).setup(early).get();
        TestSupport.settle();
        // After settle, the page recreated from that early state has fetched Classic Tee by its
        // handle.
        assertEquals("Classic Tee", restored.getTitle());

        // The cart is kept across a restart.
        TestSupport.startApp();
        // startApp has cleared the application's static fields, yet the count is still 1, so the
        // cart lives outside them.
        assertEquals(1, SnappApplication.getCartItemCount());
        SnappApplication.addToCart(page.product, page.product.getVariants().get(0), 2);
        // The one earlier item plus two of the first variant makes 3.
        assertEquals(3, SnappApplication.getCartItemCount());
        SnappApplication.removeFromCart(page.product, page.selectedVariant);
        // Removing the selected variant drops its line of 1 and leaves the 2; clearCart empties
        // the rest.
        assertEquals(2, SnappApplication.getCartItemCount());
        SnappApplication.clearCart();
        assertEquals(0, SnappApplication.getCartItemCount());
    }

    @Test
    public void buyNowChecksOutOnlyOutsidePreviewOrFromALink() throws Exception {
        // With cart_enabled false the button reads Buy now, and soy-candle is priced $22.50.
        TestSupport.config(CONFIG + ",\"cart_enabled\":false}");
        SnappApplication.setPreviewMode(true);
        ProductDetailFragment page = page(TestSupport.open(ProductDetailActivity.class,
                new Intent().putExtra("prod_handle", "soy-candle")));
        assertEquals("Buy now – $22.50", page.mAddToCartButton.getText().toString());
        page.mAddToCartButton.performClick();
        assertEquals(app.getString(R.string.checkout_disabled), ShadowToast.getTextOfLatestToast());
        // In preview mode a toast says checkout is off, and nothing starts.
        assertNull(TestSupport.started());

        SnappApplication.setDeepLinkLaunched(true);
        page.mAddToCartButton.performClick();
        // A deep-link launch lifts the block: the product goes into the cart and CheckoutActivity
        // opens.
        assertEquals(CheckoutActivity.class.getName(), TestSupport.started().getComponent().getClassName());
        assertEquals(1, SnappApplication.getCartItemCount());
        // Each tracker holds exactly one Product Detail screen hit; the two clicks added none.
        assertEquals(1, hits(SnappApplication.TrackerType.APP_TRACKER, "screen", "Product Detail"));
        assertEquals(1, hits(SnappApplication.TrackerType.GLOBAL_TRACKER, "screen", "Product Detail"));
    }

    @Test
    public void relatedProductsOfAnotherShopOpenInAppPromotion() throws Exception {
        ProductDetailFragment page = page(TestSupport.open(ProductDetailActivity.class, classicTee));
        // The two images side by side at the list's height, each by its own ratio.
        List<ProductImageDrawee> images = TestSupport.views(page.mImagesList, ProductImageDrawee.class);
        assertEquals(2, images.size());
        for (ProductImageDrawee image : images) {
            Bitmap bitmap = TestSupport.bitmap(image);
            // 480 is the large size in AppHelper.imageSizes.
            assertEquals(480, Math.max(bitmap.getWidth(), bitmap.getHeight()));
            assertEquals(page.mImagesList.getHeight(), image.getHeight());
            // For example, a 480x360 bitmap in a list 300 pixels high gives a width of round(300 ×
            // 480 / 360) = 400.
            assertEquals(Math.round(image.getHeight() * bitmap.getWidth() / (float) bitmap.getHeight()), image.getWidth());
        }
        assertEquals(View.VISIBLE, page.mRelatedProducts.getVisibility());
        // Four related hits, each shown as a square image whose bitmap is the 240-pixel medium
        // size.
        assertEquals(4, page.relatedAdapter.getItemCount());
        int size = app.getResources().getDimensionPixelSize(R.dimen.medium_product_list_image_width);
        for (ProductImageDrawee image : TestSupport.views(page.mRelatedProducts, ProductImageDrawee.class)) {
            assertEquals(size, image.getWidth());
            assertEquals(size, image.getHeight());
            Bitmap bitmap = TestSupport.bitmap(image);
            assertEquals(240, Math.max(bitmap.getWidth(), bitmap.getHeight()));
            // Index 1 of the image container's parent has a non-zero height once laid out.
            assertTrue(((ViewGroup) image.getParent().getParent()).getChildAt(1).getHeight() > 0);
        }
        // Recycler child 0 and two more first children lead to the row of hits; getChildAt(3) is
        // its fourth.
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) page.mRelatedProducts.getChildAt(0)).getChildAt(0)).getChildAt(0);
        row.getChildAt(3).performClick();
        Intent related = TestSupport.started();
        // The started intent carries the clicked hit as a Parcelable search_result extra.
        SearchResult result = related.getParcelableExtra("search_result");
        assertEquals("Shop Two", result.getShopName());

        // With a configured ratio, its one image spans the page at the list's height, in the size that the height takes.
        TestSupport.config(CONFIG + ",\"product_image_width_to_height_ratio\":1}");
        // Reopened with that intent, the page shows the other shop's product.
        page = page(TestSupport.open(ProductDetailActivity.class, related));
        ProductImageDrawee image = TestSupport.views(page.mImagesList, ProductImageDrawee.class).get(0);
        assertEquals(page.mTopScrollView.getWidth(), image.getWidth());
        assertEquals(page.mImagesList.getHeight(), image.getHeight());
        assertEquals(480, TestSupport.bitmap(image).getWidth());
        // For another shop's product with app promotion on, the page offers that shop's app
        // instead of the cart and names Shop Two in the explanation.
        assertEquals(app.getString(R.string.get_app_to_buy), page.mAddToCartButton.getText().toString());
        assertEquals(app.getString(R.string.get_app_explanation, "Shop Two"), page.mGetAppExplanation.getText().toString());
        page.mAddToCartButton.performClick();
        String store = TestSupport.started().getData().toString();
        assertTrue(store, store.startsWith("market://details?id=" + result.getShopAndroidPackageName() + "&referrer="));
        assertTrue(store, store.contains("\"link_dest\":\"" + result.getProduct().getHandle() + "\""));
        assertEquals(1, hits(SnappApplication.TrackerType.APP_TRACKER, "action", "App Promo Launch Store"));
        // Recreated, the page still offers the other shop's app, not its cart.
        Activity recreated = Robolectric.buildActivity(ProductDetailActivity.class, related).setup().recreate().get();
        TestSupport.settle();
        assertEquals(app.getString(R.string.get_app_to_buy), page(recreated).mAddToCartButton.getText().toString());
    }

    @Test
    public void checkoutShowsTheCartsAddressAndGoesBackThroughItsHistory() throws Exception {
        ProductDetailFragment page = page(TestSupport.open(ProductDetailActivity.class, classicTee));
        // Variant 0 once and variant 2 twice give the cart path 2001:1,2003:2, each variant id
        // paired with its quantity and separated by commas.
        SnappApplication.addToCart(page.product, page.product.getVariants().get(0), 1);
        SnappApplication.addToCart(page.product, page.product.getVariants().get(2), 2);
        CheckoutActivity checkout = TestSupport.open(CheckoutActivity.class, new Intent());
        // FLAG_SECURE keeps the checkout window out of screenshots and non-secure displays.
        assertTrue((checkout.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        WebView web = ((CheckoutFragment) checkout.getCurrentFragment()).webView;
        assertEquals("https://localhost:18089/cart/2001:1,2003:2", shadowOf(web).getLastLoadedUrl());
        // The shopper goes on to a page of the store.
        shadowOf(web).pushEntryToHistory("https://localhost:18089/cart/2001:1,2003:2");
        shadowOf(web).pushEntryToHistory("https://localhost:18089/pages/about");
        // With a page behind it in the web view's history, back goes there instead of closing.
        checkout.onBackPressed();
        assertFalse(checkout.isFinishing());
        checkout.onBackPressed();
        // With no history left, back finishes the activity.
        assertTrue(checkout.isFinishing());

        TestSupport.config(CONFIG + ",\"buy_client_api_key\":\"key\",\"shopify_domain\":\"127.0.0.1:18089\"}");
        checkout = TestSupport.open(CheckoutActivity.class, new Intent());
        web = ((CheckoutFragment) checkout.getCurrentFragment()).webView;
        assertEquals("https://127.0.0.1:18089/cart/2001:1,2003:2", shadowOf(web).getLastLoadedUrl());
    }
}
