/*
 * Base for screens that load data through Retrofit. Subclasses supply the content view, start
 * requests in fetchData with this fragment as the callback, and receive results in onDataLoaded or
 * onError. onCreateView wraps the content in a frame with a spinner and an empty text and starts
 * in the loading state; a subclass switches to its content with updateViewState(0). The base also
 * adds the sort submenu and cart button to the options menu, sends analytics hits, and shows one
 * full-screen custom view that back closes.
 */
package net.melrelia.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

import net.melrelia.android.R;
import net.melrelia.android.SnappApplication;
import net.melrelia.android.activities.CheckoutActivity;
import net.melrelia.android.service.SortOrder;
import net.melrelia.android.ui.CartButtonView;
import net.melrelia.android.ui.LoadingSpinner;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A screen that fetches its data and is the Retrofit callback of its own requests. Its content
 * sits in a frame with a loading spinner and an error/empty text; view state 0 shows the content,
 * 1 the spinner and 2 the error/empty text.
 */
public abstract class BaseFetchFragment<T> extends Fragment implements Callback<T>, BackHandlingFragment {
    /**
     * Group id that marks sort items, so onOptionsItemSelected can tell them from other menu
     * items, which menu.add puts in group 0.
     */
    private static final int SORT_GROUP = 1;

    /**
     * Held from onCreateView so createContentView, whose overrides get no bundle, can pass it on.
     */
    private Bundle savedState;
    private FrameLayout frame;
    private View content;
    private LoadingSpinner loadingSpinner;
    private TextView emptyText;
    private View customView;
    /**
     * Created only in onCreateOptionsMenu, so it stays null until the menu is built with the cart
     * enabled.
     */
    CartButtonView cartButton;

    abstract void fetchData();

    abstract void onDataLoaded(T data, Response response);

    abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        savedState = savedInstanceState;
        frame = new FrameLayout(getActivity());
        // Content is added first so the spinner and text, added after it, draw over it.
        content = createContentView(inflater, frame);
        frame.addView(content);
        loadingSpinner = new LoadingSpinner(getActivity());
        frame.addView(loadingSpinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        emptyText = new TextView(getActivity());
        emptyText.setText(R.string.nothing_to_show);
        frame.addView(emptyText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (isPagingEnabled() && content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // canScrollVertically(1) is false once the list's bottom is reached. This
                    // fires on every scroll event there, so loadNextPage must ignore calls while a
                    // page is loading or none is left.
                    if (!recyclerView.canScrollVertically(1)) {
                        loadNextPage();
                    }
                }
            });
        }
        // Screens start in the loading state until their data arrives.
        updateViewState(1);
        // getActionBar is the platform action bar; a screen without a toolbar hides it.
        if (!hasToolbar() && getActivity().getActionBar() != null) {
            getActivity().getActionBar().hide();
        }
        return frame;
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return onCreateContentView(inflater, container, savedState);
    }

    public void updateViewState(int state) {
        content.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        loadingSpinner.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        // Any state besides 0 and 1 shows the text.
        emptyText.setVisibility(state != 0 && state != 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void success(T data, Response response) {
        onDataLoaded(data, response);
    }

    @Override
    public void failure(RetrofitError error) {
        onError(error);
    }

    public void onError(RetrofitError retrofitError) {
        // Screens that turn the empty state off keep whatever view state they had when a request
        // fails.
        if (isEmptyStateEnabled()) {
            updateViewState(2);
        }
    }

    protected boolean isEmptyStateEnabled() {
        return true;
    }

    protected boolean isPagingEnabled() {
        return true;
    }

    /**
     * Called when the grid's end is reached, while paging is enabled.
     */
    void loadNextPage() {
    }

    protected boolean isPullToRefreshEnabled() {
        return false;
    }

    protected boolean hasSortOption() {
        return false;
    }

    protected boolean hasToolbar() {
        return true;
    }

    public void setSortOrder(SortOrder sortOrder) {
    }

    public String getScreenName() {
        return null;
    }

    public void setTitle(String title) {
        getActivity().setTitle(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getScreenName() != null) {
            send(new HitBuilders.ScreenViewBuilder().build(), getScreenName());
        }
        if (cartButton != null) {
            cartButton.refreshCartAmount();
        }
    }

    protected void trackEvent(String category, String action, String label) {
        send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build(), null);
    }

    private void send(Map<String, String> hit, String screenName) {
        // Sends one hit to each configured tracker; types with no tracker are skipped.
        for (SnappApplication.TrackerType type : SnappApplication.TrackerType.values()) {
            Tracker tracker = SnappApplication.getInstance().getTracker(type);
            if (tracker != null) {
                if (screenName != null) {
                    // The screen name is set before the hit, so the screen view is reported under
                    // it. Event hits pass null and keep the tracker's last screen name.
                    tracker.setScreenName(screenName);
                }
                tracker.send(hit);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (hasSortOption()) {
            SubMenu sortMenu = menu.addSubMenu(R.string.sort);
            for (SortOrder order : SortOrder.values()) {
                // Item id and order are the enum ordinal, which onOptionsItemSelected turns back
                // into the SortOrder.
                sortMenu.add(SORT_GROUP, order.ordinal(), order.ordinal(), order.getLabelResId());
            }
        }
        // Without a loaded app config there is no cart button.
        if (SnappApplication.getAppConfig() != null && SnappApplication.getInstance().isCartEnabled()) {
            cartButton = new CartButtonView(getActivity());
            cartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckoutActivity.start(getActivity());
                }
            });
            MenuItem cartItem = menu.add(R.string.cart);
            cartItem.setActionView(cartButton);
            cartItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getGroupId() == SORT_GROUP) {
            setSortOrder(SortOrder.values()[item.getItemId()]);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Refreshes the cart button's count, with its animation.
     */
    void onCartUpdated() {
        if (cartButton != null) {
            cartButton.setCartAmount(SnappApplication.getCartItemCount(), true);
        }
    }

    /**
     * Shows a full-screen view, such as the description's video, over the screen.
     */
    void showCustomView(View view) {
        // Removes any earlier custom view, so at most one sits in the frame.
        hideCustomView();
        customView = view;
        frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void hideCustomView() {
        if (customView != null) {
            frame.removeView(customView);
            customView = null;
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Back closes an open custom view before the activity sees the press.
        if (customView != null) {
            hideCustomView();
            return true;
        }
        return false;
    }
}
