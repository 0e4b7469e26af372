/*
 * Shows a collection's products in a paged staggered grid. onResume fetches the first page when
 * the adapter is empty. loadNextPage raises page and fetches again, guarded by loading and
 * lastPage. onDataLoaded drops imageless products, decides whether paging is over and appends
 * items to the adapter. The page number, loaded items and grid scroll state are saved and restored
 * with the instance state, so a recreated fragment keeps its list without refetching. Changing the
 * sort order resets the page to 1, clears the adapter and fetches from the start.
 */
package net.melrelia.android.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.FixedStaggeredGridLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.melrelia.android.R;
import net.melrelia.android.SnappApplication;
import net.melrelia.android.listeners.ProductItemListener;
import net.melrelia.android.activities.ProductDetailActivity;
import net.melrelia.android.adapters.ProductListAdapter;
import net.melrelia.android.adapters.ProductListItem;
import net.melrelia.android.util.AppHelper;
import net.melrelia.android.models.products.Product;
import net.melrelia.android.models.products.ProductList;
import net.melrelia.android.service.SortOrder;
import net.melrelia.android.ui.AutofitRecyclerView;
import net.melrelia.android.ui.SpacingItemDecoration;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductListFragment extends BaseFetchFragment<ProductList> implements ProductItemListener {
    /**
     * Page size sent to the store and checked in onDataLoaded: a response with fewer than 15
     * products is treated as the last page.
     */
    private static final int PRODUCTS_PER_PAGE = 15;
    private static final String ARG_TITLE = "title";
    private static final String ARG_COLLECTION_HANDLE = "collection_handle";

    private String title;
    private String collectionHandle;
    private AutofitRecyclerView recyclerView;

    ProductListAdapter adapter;
    /**
     * True while a next-page request is outstanding. It is set in loadNextPage and cleared in
     * onDataLoaded and onError, so repeated scroll callbacks cannot start duplicate requests.
     */
    boolean loading;
    /**
     * Once set, loadNextPage does nothing more.
     */
    boolean lastPage;
    Map<Integer, ProductListItem> itemCache;
    int page = 1; // pages are 1-indexed
    /**
     * Taken from the application default in onCreate and replaced through setSortOrder. It is only
     * sent to the store when sorting is enabled.
     */
    SortOrder sortOrder;

    private static final String STATE_LIST_ITEMS = "STATE_LIST_ITEMS";
    private static final String STATE_PAGE = "STATE_PAGE";
    private static final String STATE_LAYOUT_MANAGER = "STATE_LAYOUT_MANAGER";

    public ProductListFragment() {
    }

    @Override
    public String getScreenName() {
        return "Product List";
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ProductListFragment.
     */
    public static ProductListFragment newInstance(String title, String collectionHandle) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_COLLECTION_HANDLE, collectionHandle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemCache = new HashMap<Integer, ProductListItem>();

        // sortOrder stays null when there is no application instance.
        if (SnappApplication.getInstance() != null) {
            sortOrder = SnappApplication.getInstance().getDefaultSortOrder();
        }

        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
            collectionHandle = getArguments().getString(ARG_COLLECTION_HANDLE);

            AppHelper.log("in product list fragment, handle is: " + collectionHandle);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The cast requires adapter.getItems() to return an ArrayList. The saved list, page and
        // layout-manager state are read back in onCreateContentView.
        outState.putParcelableArrayList(STATE_LIST_ITEMS, (ArrayList<ProductListItem>) adapter.getItems());
        outState.putParcelable(STATE_LAYOUT_MANAGER, recyclerView.getLayoutManager().onSaveInstanceState());
        outState.putInt(STATE_PAGE, page);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_product_list, container, false);
        setTitle(title);

        adapter = new ProductListAdapter(getActivity());

        recyclerView = (AutofitRecyclerView) view.findViewById(R.id.view_recycler_list);
        FixedStaggeredGridLayoutManager layoutManager = new FixedStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Any width setting other than "medium" falls back to the large image width as the minimum
        // column width.
        if (SnappApplication.getInstance().getProductListWidth().equals("medium")) {
            recyclerView.setMinColumnWidth(getResources().getDimensionPixelSize(R.dimen.medium_product_list_image_width));
        } else {
            recyclerView.setMinColumnWidth(getResources().getDimensionPixelSize(R.dimen.large_product_list_image_width));
        }
        recyclerView.setBackgroundColor(AppHelper.getThemeColor("bg"));
        // spacing between list items
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.divider)));

        adapter.setProductItemListener(this);
        adapter.setListener(new ProductListAdapter.ViewEventsListener() {

            @Override
            public void onOverflowMenuOpen(ViewEvent event) {

            }

            @Override
            public void onOverflowMenuClose(ViewEvent event) {

            }

        });
        recyclerView.setAdapter(adapter);

        // Restoring the saved items makes the adapter non-empty, so onResume skips the first
        // fetch. page resumes from the saved value, defaulting to 1.
        if (savedInstanceState != null) {
            adapter.setItems(savedInstanceState.<ProductListItem>getParcelableArrayList(STATE_LIST_ITEMS));
            page = savedInstanceState.getInt(STATE_PAGE, 1);
            layoutManager.onRestoreInstanceState(savedInstanceState.getParcelable(STATE_LAYOUT_MANAGER));
        } else {
            page = 1;
        }

        return view;
    }

    @Override
    public void onProductClick(Product product) {
        ProductDetailActivity.start(getActivity(), product);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only while the grid shows nothing yet; the next pages come with scrolling.
        if (adapter.getItemCount() == 0) {
            fetchData();
        }
    }

    @Override
    void loadNextPage() {
        if (!loading && !lastPage) {
            loading = true;
            // page is raised before the request so fetchData asks for the following page; after
            // page 2 has loaded, the next call requests page 3.
            page++;
            fetchData();
        }
    }

    @Override
    void fetchData() {
        fetchProducts(page, PRODUCTS_PER_PAGE, sortOrder);
    }

    private void fetchProducts(Integer page, int numPerPage, SortOrder sortOrder) {
        // The sorted endpoint takes no page size; only the unsorted call passes numPerPage.
        if (SnappApplication.getInstance().isSortEnabled()) {
            SnappApplication.getStoreApi().getSortedProducts(collectionHandle, page, sortOrder, this);
        } else {
            SnappApplication.getStoreApi().getProducts(collectionHandle, page, numPerPage, this);
        }
    }

    @Override
    void onDataLoaded(ProductList data, Response response) {
        // Products with no image or an empty image src are dropped. The last-page check counts
        // what the store returned, so a full page with an imageless product is not short.
        List<Product> products = data.products;
        // Counted before filtering: if the store returns 15 products and 2 lack images, 13 are
        // shown but returnedCount stays 15, so paging continues.
        int returnedCount = products.size();
        final Iterator<Product> iterator = products.iterator();
        while (iterator.hasNext()) {
            Product p = iterator.next();
            if (p.getImage() == null || TextUtils.isEmpty(p.getImage().getSrc())) {
                iterator.remove();
            }
        }

        loading = false;
        // A currentPage of 0 is never taken as the last page. A short page also ends paging.
        if ((data.currentPage != 0 && data.currentPage == data.totalPages) ||
            (returnedCount < PRODUCTS_PER_PAGE)) {
            lastPage = true;
            adapter.setLoadComplete();
        }

        // i counts positions in the filtered list, not in the store's response.
        int i = 0;
        for (Product p : products) {
            // use the configured image width-to-height ratio if present
            if (SnappApplication.getInstance().getProductImageWidthToHeightRatio() != null) {
                ProductListItem item = new ProductListItem(p, SnappApplication.getInstance().getProductImageWidthToHeightRatio());
                adapter.add(item);
                adapter.notifyItemInserted(adapter.getItems().size() - 1);       // Notify recyclerview of new content
                // This resolves to state 0, since the adapter now holds at least one item.
                updateViewState(0);
            } else {
                new ProductImageLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p, i);
            }
            i++;
        }
    }

    public void setSortOrder(SortOrder sortOrder) {
        // Choosing the current order again does nothing. Any other order restarts from page 1 with
        // an empty adapter, scrolled to the top.
        if (!sortOrder.equals(this.sortOrder)) {
            itemCache = new HashMap<Integer, ProductListItem>();
            // back to the first position
            recyclerView.scrollToPosition(0);
            page = 1;
            this.sortOrder = sortOrder;
            adapter.clear();
            // With the adapter just cleared, this stays state 1 until the new first page arrives.
            updateViewState(1);
            fetchData();
        }
    }

    @Override
    public void updateViewState(int newState) {
        // states 0 and 1 depend on whether the adapter holds any items
        if (newState == 1 || newState == 0) {
            if (adapter != null && adapter.getItemCount() != 0) {
                newState = 0;
            } else {
                newState = 1;
            }
        }
        super.updateViewState(newState);
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean hasSortOption() {
        return SnappApplication.getInstance().isSortEnabled();
    }

    @Override
    public void onError(RetrofitError retrofitError) {
        super.onError(retrofitError);
        // Clearing loading lets a later scroll call loadNextPage again after a failed request.
        loading = false;
    }
}
