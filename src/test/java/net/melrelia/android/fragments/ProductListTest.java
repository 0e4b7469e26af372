/*
 * Robolectric tests that check the product grid against the store's own listing, fetched again
 * here by storePage, and check image sizing, paging, sorting, the menu and recreation. setUp
 * starts the app and loads a config with sorting on, a fixed image ratio of 1.5 and
 * price-ascending as the default order; a test may load its own config before opening an activity.
 * The helpers title and titles read the grid's adapter items in adapter order, so the expected
 * lists can be compared directly. Each test opens or scrolls a screen, then lets pending work
 * settle before it reads the grid.
 */
package net.melrelia.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.FixedStaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.melrelia.android.R;
import net.melrelia.android.TestSupport;
import net.melrelia.android.activities.MainActivity;
import net.melrelia.android.activities.ProductDetailActivity;
import net.melrelia.android.adapters.ProductListItem;
import net.melrelia.android.models.products.Product;
import net.melrelia.android.models.products.ProductList;
import net.melrelia.android.service.SortOrder;
import net.melrelia.android.ui.AutofitRecyclerView;
import net.melrelia.android.ui.CartButtonView;
import net.melrelia.android.ui.ProductImageDrawee;
import net.melrelia.android.util.PersistentCookieStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ProductListTest {
    /**
     * The application context, used for resources and strings and to open the persistent cookie
     * store.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.startApp();
        // The shared config that the tests use unless they load their own: the ratio of 1.5 is
        // what mainScreenShowsTheLaunchGridWithSortAndCart passes to assertImagesShow, and
        // price-ascending is the order its first page must match.
        TestSupport.config("{\"domain\":\"localhost:18089\",\"app_name\":\"Demo Shop\",\"sort_enabled\":true,"
                + "\"launch_screen\":\"category\",\"launch_category\":\"all\",\"product_list_width\":\"large\","
                + "\"product_image_width_to_height_ratio\":1.5,\"default_sort_order\":\"price-ascending\"}");
    }

    /**
     * Reads the title from the item's Gson tree rather than an accessor, so it works only while
     * ProductListItem serialises its product under the field name "product"; an item with a null
     * product has no such member and fails with a NullPointerException.
     */
    private static String title(ProductListItem item) {
        return new Gson().toJsonTree(item).getAsJsonObject().getAsJsonObject("product").get("title").getAsString();
    }

    private static List<String> titles(ProductListFragment grid) {
        List<String> titles = new ArrayList<>();
        for (ProductListItem item : grid.adapter.getItems()) {
            titles.add(title(item));
        }
        return titles;
    }

    /** The titles the store lists with images on the page in that order. */
    private static List<String> storePage(String sortBy, int page) throws Exception {
        // Reads one page of the collection live from the local store, with pages counted from 1 as
        // the grid's page field is.
        URL url = new URL("https://localhost:18089/collections/all?view=snapp&page=" + page + "&sort_by=" + sortBy);
        List<String> titles = new ArrayList<>();
        for (Product p : new Gson().fromJson(new InputStreamReader(url.openStream()), ProductList.class).products) {
            // Products without an image are skipped to match the grid, which leaves them out, as
            // the count of 14 from a full page of 15 shows below.
            if (p.getImage() != null) {
                titles.add(p.getTitle());
            }
        }
        return titles;
    }

    /**
     * Each cell's image shows across its cell in the medium size that the cell's width takes, its
     * height by the ratio (else by its image's own), and its spinner is gone.
     */
    private static void assertImagesShow(ProductListFragment grid, Float ratio) {
        // Finds every product image in the grid's view tree; there must be exactly one per adapter
        // item.
        List<ProductImageDrawee> images = TestSupport.views(grid.getView(), ProductImageDrawee.class);
        assertEquals(grid.adapter.getItems().size(), images.size());
        for (ProductImageDrawee image : images) {
            Bitmap bitmap = TestSupport.bitmap(image);
            // The bitmap's longer side must be 240, whatever the image's own aspect.
            assertEquals(240, Math.max(bitmap.getWidth(), bitmap.getHeight()));
            // The image's grandparent is the cell, so the image must fill the cell's width.
            assertEquals(((View) image.getParent().getParent()).getWidth(), image.getWidth());
            float r = ratio != null ? ratio : bitmap.getWidth() / (float) bitmap.getHeight();
            // With the ratio 1.5 and a width of 300, the expected height is round(300 / 1.5) =
            // 200; with a null ratio a 240 by 160 bitmap gives the same ratio of 1.5.
            assertEquals(Math.round(image.getWidth() / r), image.getHeight());
            // The spinner is the second child of the image's parent and must be hidden once the
            // image has loaded.
            assertEquals(View.GONE, ((ViewGroup) image.getParent()).getChildAt(1).getVisibility());
        }
    }

    @Test
    public void mainScreenShowsTheLaunchGridWithSortAndCart() throws Exception {
        MainActivity main = TestSupport.open(MainActivity.class, new Intent());
        assertEquals("Demo Shop", main.getTitle());
        ProductListFragment grid = (ProductListFragment) main.getCurrentFragment();
        // The config has no colours: the app's own colour resource shows.
        assertEquals(app.getResources().getColor(R.color.bg),
                ((ColorDrawable) grid.getView().findViewById(R.id.view_recycler_list).getBackground()).getColor());
        // The first page comes in price-ascending order because that is the config's
        // default_sort_order.
        assertEquals(storePage("price-ascending", 1), titles(grid));
        assertImagesShow(grid, 1.5f);

        Menu menu = new RoboMenu(main);
        // Fills a RoboMenu through the activity's own menu callback: item 0 is the sort menu with
        // five orders, which sort_enabled allows, and item 1 is the cart.
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertEquals(app.getString(R.string.sort), menu.getItem(0).getTitle());
        assertEquals(5, menu.getItem(0).getSubMenu().size());
        assertTrue(menu.getItem(1).getActionView() instanceof CartButtonView);
        // The cart button's click must start the checkout screen, which is checked by class name.
        menu.getItem(1).getActionView().performClick();
        assertEquals("net.melrelia.android.activities.CheckoutActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Picking a sort order fetches the grid again in that order, from page 1.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0).getSubMenu().getItem(1));
        // Sub-item 1 of the sort menu must be price-descending, and the grid returns to page 1
        // before it fetches again.
        TestSupport.settle();
        assertEquals(1, grid.page);
        assertEquals(storePage("price-descending", 1), titles(grid));
    }

    @Test
    public void measuredGridKeepsTheStoresOrder() throws Exception {
        // Replaces the shared config with one that names launch_collection, orders by best-selling
        // and has no image ratio, so images must keep their own aspect (the null given to
        // assertImagesShow).
        TestSupport.config("{\"domain\":\"localhost:18089\",\"sort_enabled\":true,\"launch_collection\":\"all\","
                + "\"default_sort_order\":\"best-selling\"}");
        ProductListFragment grid = (ProductListFragment) TestSupport.open(MainActivity.class, new Intent()).getCurrentFragment();
        List<String> expected = storePage("best-selling", 1);
        assertEquals(expected, titles(grid));
        assertImagesShow(grid, null);
        ((ViewGroup) grid.getView().findViewById(R.id.view_recycler_list)).getChildAt(0).scrollTo(0, 100000);
        TestSupport.settle();
        expected.addAll(storePage("best-selling", 2));
        assertEquals(expected, titles(grid));

        // The products of an order given up while they are measured stay out of the next order's grid.
        grid.setSortOrder(SortOrder.CREATED_DESCENDING);
        // Polls the main looper for at most 500 rounds of 5 ms, about 2.5 s, until the grid has
        // started measuring the new order's products into itemCache; the second change of order
        // below must arrive during that measuring.
        for (int i = 0; i < 500 && grid.itemCache.isEmpty(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Changing the order again abandons the half-measured created-descending products, so the
        // grid must show only price-ascending page 1.
        grid.setSortOrder(SortOrder.PRICE_ASCENDING);
        TestSupport.settle();
        assertEquals(storePage("price-ascending", 1), titles(grid));
    }

    @Test
    public void gridPagesAtItsEndAndSurvivesRecreation() throws Exception {
        // Runs the activity through create, start and resume with the shared config, so the grid
        // shows category "all" in price-ascending order.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.settle();
        ProductListFragment grid = (ProductListFragment) controller.get().getCurrentFragment();
        // A full page of 15 with an imageless product dropped is not the last page.
        assertEquals(14, grid.adapter.getItems().size());
        assertFalse(grid.lastPage);

        AutofitRecyclerView list = (AutofitRecyclerView) grid.getView().findViewById(R.id.view_recycler_list);
        assertEquals(2, list.getNumColumns());
        // Scrolling to the end loads page 2, which adds 4 products to the 14; it is short of a
        // full page, so lastPage turns true and paging stops at 18.
        list.getChildAt(0).scrollTo(0, 100000);
        TestSupport.settle();
        assertEquals(2, grid.page);
        assertTrue(grid.lastPage);
        assertEquals(18, grid.adapter.getItemCount());
        List<String> shown = TestSupport.texts(list);
        List<String> items = titles(grid);
        // Both lists are sorted before comparing, so only which titles are on screen matters, not
        // the order they read in across the columns.
        Collections.sort(shown);
        Collections.sort(items);
        assertEquals(items, shown);

        // A tap opens the product.
        ((ViewGroup) ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        Intent product = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(titles(grid).get(0), ((Product) product.getParcelableExtra("prod")).getTitle());

        // Pausing and resuming must neither refetch nor duplicate the 18 items.
        controller.pause().resume();
        TestSupport.settle();
        assertEquals(18, grid.adapter.getItems().size());
        // Recreation replaces the fragment, so grid is fetched again; the new one must come back
        // at page 2 with all 18 items.
        controller.recreate();
        TestSupport.settle();
        grid = (ProductListFragment) controller.get().getCurrentFragment();
        assertEquals(2, grid.page);
        assertEquals(18, grid.adapter.getItems().size());

        // The store's session cookie outlives a restart.
        List<HttpCookie> cookies = new PersistentCookieStore(app).get(URI.create("https://localhost:18089/"));
        assertEquals("_session_id", cookies.get(0).getName());
    }

    @Test
    public void imageMeasuredBeforeItIsSetKeepsItsLayoutSize() {
        // Inflates a lone cell and measures it at exactly 300 by 200 before any image is set; the
        // image view's layout params must stay MATCH_PARENT both ways, so measuring has not
        // replaced them with fixed sizes.
        View cell = LayoutInflater.from(app).inflate(R.layout.item_product_image, null);
        cell.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        ViewGroup.LayoutParams size = cell.findViewById(R.id.view_product_image).getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, size.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, size.height);
    }

    @Test
    public void columnsAreAtLeastTheMinimumWidth() {
        // With a minimum width of 300 in 1080 pixels, 1080 / 300 = 3.6 gives 3 columns of 360,
        // overriding the 2 the layout manager was built with; 4 columns would be 270 each, under
        // the minimum.
        AutofitRecyclerView list = new AutofitRecyclerView(app);
        list.setLayoutManager(new FixedStaggeredGridLayoutManager(2, FixedStaggeredGridLayoutManager.VERTICAL));
        list.setMinColumnWidth(300);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        assertEquals(3, list.getNumColumns());
    }
}
