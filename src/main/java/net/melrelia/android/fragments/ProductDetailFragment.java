/*
 * Shows one product: its images, HTML description, option pickers, a buy or add-to-cart button,
 * sharing links and related products. The product comes from the arguments as a product, a search
 * result, or a handle that is fetched through the store API. Every path ends in onDataLoaded,
 * which collects each option's distinct values, builds a spinner for each option with several
 * values, picks the matching variant and fills the views. The selections array, optionValues and
 * variants are shared state read by findVariant, hasAllOptionsSelected and refreshCartButton, and
 * the button text is recomputed whenever the selection changes. When a search result belongs to
 * another shop's domain, the button instead opens that shop's app or its store page.
 */
package net.melrelia.android.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.melrelia.android.R;
import net.melrelia.android.SnappApplication;
import net.melrelia.android.activities.CheckoutActivity;
import net.melrelia.android.adapters.OptionSpinnerAdapter;
import net.melrelia.android.adapters.RelatedProductsAdapter;
import net.melrelia.android.util.AppHelper;
import net.melrelia.android.models.products.Image;
import net.melrelia.android.models.products.Option;
import net.melrelia.android.models.products.Product;
import net.melrelia.android.models.products.SingleProductResponse;
import net.melrelia.android.models.products.Variant;
import net.melrelia.android.models.search.SearchResult;
import net.melrelia.android.models.search.SearchResults;
import net.melrelia.android.ui.ProductImageDrawee;
import net.melrelia.android.ui.SharingButtonsView;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The fetched type is SingleProductResponse. fetchData requests it and onDataLoaded receives it,
 * and onResume also builds one by hand around a product it already holds.
 */
public class ProductDetailFragment extends BaseFetchFragment<SingleProductResponse> {

    @Bind(R.id.txt_description)
    WebView mDescriptionText;
    @Bind(R.id.variants_container)
    ViewGroup mOptionsContainer;
    @Bind(R.id.image_list)
    LinearLayout mImagesList;
    @Bind(R.id.btn_add_to_cart)
    Button mAddToCartButton;
    @Bind(R.id.view_sharing_buttons)
    SharingButtonsView mSharingButtons;
    @Bind(R.id.scroll_view)
    ScrollView mTopScrollView;
    @Bind(R.id.list_related_products)
    RecyclerView mRelatedProducts;
    @Bind(R.id.txt_related_products)
    TextView mRelatedProductsTitle;
    @Bind(R.id.get_app_explanation)
    TextView mGetAppExplanation;

    /**
     * Set from the arguments or the saved state before any fetch, then replaced on each
     * onDataLoaded. Null at view creation means the handle still has to be fetched.
     */
    Product product;
    /**
     * Stays null until the chosen options name one variant. While it is null, refreshCartButton
     * shows the plain buy or add-to-cart text instead of a price.
     */
    Variant selectedVariant;
    /**
     * Searched by findVariant. onDataLoaded assigns it before buildOptionViews runs, because
     * buildOptionViews ends by calling findVariant.
     */
    List<Variant> variants;

    // selected option values by option position 1-3; index 0 is unused
    String[] selectedOptions;
    /**
     * Holds the distinct values each option takes across all variants, in the order they are first
     * seen. A later onDataLoaded adds to the same sets, and the sets drop repeated values.
     */
    Map<Option, Set<String>> optionValues;
    /**
     * Only options with more than one value get an adapter here, because options with a single
     * value get no spinner.
     */
    Map<Option, OptionSpinnerAdapter> optionAdapters;

    String productHandle;
    SearchResult searchResult;
    /**
     * Set by onDataLoaded when the search result's shop domain differs from this app's domain. It
     * switches the button to opening the shop's app or store, and it turns off the empty state.
     */
    boolean appPromotion;
    boolean unavailable;
	RelatedProductsAdapter relatedAdapter;

    @Override
    public String getScreenName() {
        return "Product Detail";
    }

    /**
     * Carries only the handle and title. onCreateContentView shows the title at once and fetches
     * the product, because no product is held yet.
     */
    public static ProductDetailFragment newInstanceFromHandle(String productHandle, String title) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("prod_handle", productHandle);
        bundle.putString("prod_title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A product passed here is shown without any fetch.
     */
    public static ProductDetailFragment newInstanceFromProduct(Product p){
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("prod", p);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The search result supplies the product and, when the shop domain differs, the data for
     * promoting that shop's app.
     */
    public static ProductDetailFragment newInstanceFromSearchResult(SearchResult s){
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("search_result", s);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isPagingEnabled() {
        return false;
    }

    /**
     * Promotion screens never show the empty state; otherwise the base class decides.
     */
    @Override
    protected boolean isEmptyStateEnabled() {
        return appPromotion ? false : super.isEmptyStateEnabled();
    }

    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Four slots let option positions 1 to 3 index the array directly. The array is replaced
        // by the saved one when state is restored.
        selectedOptions = new String[4];
    	// Restored state wins over the arguments. The saved product and selections are used, and
    	// the handle and search result are read again from the arguments so a fetch or a promotion
    	// still works.
    	if(savedInstanceState != null){
            product = savedInstanceState.getParcelable("STATE_PRODUCT");
            selectedOptions = savedInstanceState.getStringArray("STATE_SELECTIONS");
            productHandle = getArguments().getString("prod_handle");
            searchResult = getArguments().getParcelable("search_result");
        }else if(getArguments().containsKey("prod")) {
            product = getArguments().getParcelable("prod");
        }else if(getArguments().containsKey("prod_handle")) {
            productHandle = getArguments().getString("prod_handle");
            setTitle(getArguments().getString("prod_title"));
        }else if(getArguments().containsKey("search_result")){
            searchResult = getArguments().getParcelable("search_result");
            if(searchResult != null) product = searchResult.getProduct();
        }

        View v = inflater.inflate(R.layout.fragment_product_detail, container, false);
        ButterKnife.bind(this, v);

        mImagesList.setVisibility(View.INVISIBLE);

        // Only "medium" and "large" change the image strip height; any other value keeps the
        // height from the layout.
        String height = SnappApplication.getInstance().getProductDetailHeight();
        if(height.equals("medium")){
            mImagesList.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.medium_product_image_height);
        }
        else if(height.equals("large")){
            mImagesList.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.large_product_image_height);
        }

        mAddToCartButton.setOnClickListener(new ProductDetailClickListener(this));
        // The capacity of three matches the three option positions at most.
        optionAdapters = new HashMap<Option, OptionSpinnerAdapter>(3);
        optionValues = new HashMap<Option, Set<String>>(3);
        mAddToCartButton.getBackground().setColorFilter(AppHelper.getThemeColor("primary"), PorterDuff.Mode.SRC_ATOP);
        mAddToCartButton.setTextColor(AppHelper.getThemeColor("primary_text"));
        AppHelper.styleText(mAddToCartButton);

        mTopScrollView.setBackgroundColor(AppHelper.getThemeColor("bg"));

        // JavaScript and image loading are on for the description. Full-screen custom views that
        // the page requests are passed to showCustomView and hideCustomView.
        mDescriptionText.getSettings().setLoadsImagesAutomatically(true);
        mDescriptionText.getSettings().setJavaScriptEnabled(true);
        mDescriptionText.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });

        // The transparent background lets the scroll view's theme colour show behind the
        // description.
        mDescriptionText.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // Without a product, only a fetch can fill the screen; with one, onResume passes it to
        // onDataLoaded instead. The button is set up here either way so it shows a state before
        // any data arrives.
        if(product == null) fetchData();
        refreshCartButton();

        mRelatedProductsTitle.setTextColor(AppHelper.getThemeColor("text"));
        relatedAdapter = new RelatedProductsAdapter(getActivity());
        mRelatedProducts.setAdapter(relatedAdapter);
        mRelatedProducts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false));

        // appPromotion is only ever set in onDataLoaded, so this event fires only when an earlier
        // load on this same instance already set it.
        if(appPromotion) trackEvent("App Promotion", "App Promo View", searchResult.getShopName());

        return v;
    }

    /**
     * Each call starts from enabled and full opacity, and the branches that disable the button
     * lower both again. The checks run in order: promotion first, then no chosen variant, then the
     * chosen variant's stock.
     */
    void refreshCartButton(){
        mAddToCartButton.setEnabled(true);
        mAddToCartButton.setAlpha(1f);
        if(appPromotion){
            // The text follows whether the shop's package is installed, which matches the branch
            // openInAppOrStore takes on click.
            if(AppHelper.isAppInstalled(getActivity(), searchResult.getShopAndroidPackageName()))
                mAddToCartButton.setText(R.string.launch_app_to_buy);
            else
                mAddToCartButton.setText(R.string.get_app_to_buy);
        }
        else if (selectedVariant == null){
            // With no variant chosen: cart off gives "buy now", cart on gives "add to cart", and
            // an unavailable product disables the button.
            if(!isUnavailable() && !SnappApplication.getInstance().isCartEnabled()) mAddToCartButton.setText(R.string.buy_now);
            else if(!isUnavailable() && SnappApplication.getInstance().isCartEnabled()) mAddToCartButton.setText(R.string.add_to_cart);
            else {
                mAddToCartButton.setEnabled(false);
                mAddToCartButton.setAlpha(.5f);
                mAddToCartButton.setText(R.string.not_available);
            }
        }
        else{
            if(!selectedVariant.isAvailable()){
                mAddToCartButton.setEnabled(false);
                mAddToCartButton.setAlpha(.5f);
                mAddToCartButton.setText(R.string.out_of_stock);
            }else{
                String format = SnappApplication.getInstance().getMoneyFormat();
                // For example, a price string "19.5" is parsed to 19.5f, then formatted with the
                // app's money format before it goes into the button text.
                String price = AppHelper.formatMoney(Float.parseFloat(selectedVariant.getPrice()), format);
                if(!SnappApplication.getInstance().isCartEnabled()) mAddToCartButton.setText(getString(R.string.buy_now_with_price, price));
                else mAddToCartButton.setText(getString(R.string.add_to_cart_with_price, price));
            }
        }
    }

    /**
     * Runs only once per view. A strip that already has children means the images are in, so
     * repeat calls from onResume or from the deferred layout listener add nothing.
     */
    private void addProductImages(final List<Image> images){
        if (mImagesList.getChildCount() > 0) return;
        if (mTopScrollView.getWidth() == 0) {
            // One image takes the page's size, so the images wait for the page's first layout
            mTopScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                    // The listener removes itself first so it fires only once; the retry then sees
                    // a nonzero width.
                    v.removeOnLayoutChangeListener(this);
                    addProductImages(images);
                }
            });
            return;
        }
        // When the app supplies a width-to-height ratio, each view is built at once. Otherwise
        // each image goes to an ImageRatioTask along with this fragment.
        for(Image image : images){
            if (SnappApplication.getInstance().getProductImageWidthToHeightRatio() != null)
                addImageView(mImagesList, image, SnappApplication.getInstance().getProductImageWidthToHeightRatio());
            else
                new ImageRatioTask(this).execute(image);
        }
    }

    /**
     * A lone image takes the page's measured width and the strip's height. For example, ratio 1.0
     * with a 600 px strip is centre-cropped, while ratio 1.5 is not. With several images, each one
     * is as wide as its content and as tall as the strip.
     */
    void addImageView(LinearLayout container, Image image, float ratio){
        if(!isAdded()) return;
        int width, height;
        boolean crop;
        if (product.getImages().size() == 1){
            width = mTopScrollView.getMeasuredWidth();
            height = container.getHeight();
            crop = ratio < 1.4 && height > 1.2;
        }else{
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
            height = ViewGroup.LayoutParams.MATCH_PARENT;
            crop = false;
        }
        View view = getLayoutInflater(null).inflate(R.layout.item_product_image, container, false);
        ProductImageDrawee pi = (ProductImageDrawee) view.findViewById(R.id.view_product_image);
        View loadingSpinner = view.findViewById(R.id.view_loading_spinner);
        pi.setImage(image.getSrc(), loadingSpinner, ratio, width, height);
        if (crop)
            pi.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The product and selections are saved so onCreateContentView can restore them without a
        // refetch; the handle and search result come back from the arguments instead.
        outState.putStringArray("STATE_SELECTIONS", selectedOptions);
        outState.putParcelable("STATE_PRODUCT", product);
        super.onSaveInstanceState(outState);
    }

    /**
     * Needs searchResult, which only the search_result argument supplies. The referrer JSON is
     * built before the branch but is only used in the store URLs.
     */
    final void openInAppOrStore(){
        String androidPackage = searchResult.getShopAndroidPackageName();
        JSONObject referrer = new JSONObject();
        // All three puts share one try, so if one throws, the error is printed and the keys after
        // it are left out.
        try {
            referrer.put("link_type", "product");
            referrer.put("link_dest", searchResult.getProduct().getHandle());
            referrer.put("link_title", searchResult.getTitle());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(AppHelper.isAppInstalled(getActivity(), androidPackage)) {
            // Starts the installed app with extras that carry the link type, the product's title
            // and handle, and app_promo as the referrer.
            Intent i = getActivity().getPackageManager().getLaunchIntentForPackage(androidPackage);
            i.putExtra("DEEP_LINK_TYPE", "product");
            i.putExtra("DEEP_LINK_TITLE", searchResult.getProduct().getTitle());
            i.putExtra("DEEP_LINK_DEST", searchResult.getProduct().getHandle());
            i.putExtra("DEEP_LINK_REFERRER", "app_promo");
            startActivity(i);
        } else {
            // The market scheme targets an installed store app. When no activity handles it, the
            // same query goes to the store's web page.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + androidPackage + "&referrer=" + referrer.toString())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + androidPackage + "&referrer=" + referrer.toString())));
            }
        }
    }

    void addVariantToCart(Variant v){
        SnappApplication.addToCart(product, v, 1);
        onCartUpdated();
    }

    /**
     * In preview mode, checkout is blocked with a toast unless the app was started by a deep link.
     * Otherwise one unit goes into the cart and checkout opens at once.
     */
    void buyVariantNow(Variant v){
        if(SnappApplication.isPreviewMode() && !SnappApplication.isDeepLinkLaunched())
            Toast.makeText(getActivity(), getString(R.string.checkout_disabled), Toast.LENGTH_LONG).show();
        else {
            SnappApplication.addToCart(product, v, 1);
            CheckoutActivity.start(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the screen from the held product on every resume. The product is wrapped in a
        // response with a null HTTP response, which onDataLoaded does not read.
        if(product != null){
            SingleProductResponse r = new SingleProductResponse();
            r.product = product;
            onDataLoaded(r, null);
        }
    }

    @Override
    void fetchData() {
        // The fragment itself is passed as the callback for the product request.
        SnappApplication.getStoreApi().getProduct(productHandle, this);
    }

    @Override
    void onDataLoaded(SingleProductResponse result, Response r) {
        updateViewState(0);
        product = result.product;

        // Collects the distinct values of each option position. A variant's option i pairs with
        // entry i - 1 of the options, and null values are never recorded. For example, variants
        // (Red,S), (Red,M) and (Blue,S) give option 1 {Red, Blue} and option 2 {S, M}.
        for(Variant v : product.getVariants()){
            for(int i = 1; i <= product.getOptions().size(); i++){
                Option o = product.getOptions().get(i - 1);
                Set<String> vals  = optionValues.get(o);
                if(vals == null) vals = new LinkedHashSet<String>();
                String val = v.getOption(i);
                if(val != null){
                    vals.add(val);
                    optionValues.put(o, vals);
                }
            }
        }

        // This first refresh shows the button before a variant is chosen below. The last call in
        // this method uses the chosen variant.
        refreshCartButton();

        setTitle(product.getTitle());

		String content = product.getBodyHtml();

		if (content != null) {
            // Keeps only the RGB bits of the theme text colour, so 0xFF336699 becomes "#336699".
            // That colour is used for both the body text and the links.
            String hex = String.format("#%06X", (0xFFFFFF & AppHelper.getThemeColor("text")));
            content = "<html><head><style type=\"text/css\">body{color:"+hex+";line-height:1.25;}a{color:"+hex+"}</style></head><body>" + content + "</body></html>";
            // Using the shop domain as the base URL makes relative links and images in the
            // description resolve against the shop.
            mDescriptionText.loadDataWithBaseURL("https://" + SnappApplication.getInstance().getDomain(), content, "text/html", null, null);
        }else{
			// With no description, no page will finish loading, so related products are requested
			// right away.
			mDescriptionText.setVisibility(View.GONE);
			loadRelatedProducts(product.getId());
		}

        // A search result from a different shop domain turns this screen into a promotion for that
        // shop's app.
        if(searchResult != null && searchResult.getShopDomain() != null && !searchResult.getShopDomain().equals(SnappApplication.getInstance().getDomain())){
            appPromotion = true;
			relatedAdapter.setAppPromotion(true);
            mGetAppExplanation.setVisibility(View.VISIBLE);
            mGetAppExplanation.setText(getString(R.string.get_app_explanation, searchResult.getShopName()));
        }

        variants = product.getVariants();
        String url = "http://" + SnappApplication.getInstance().getDomain() + "/products/" + product.getHandle();
        mSharingButtons.setShareUrl(url);

        // A single variant is chosen outright; with more than one, the option views decide which.
        if(product.getVariants().size() == 1){
            selectedVariant = product.getVariants().get(0);
            onVariantChanged();
        }else buildOptionViews(product);

        if(product.getImages() != null && product.getImages().size() > 0){
            addProductImages(product.getImages());
            mImagesList.setVisibility(View.VISIBLE);
        }

        // This client is set after loadDataWithBaseURL. Every page that finishes loading requests
        // the related products.
        mDescriptionText.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadRelatedProducts(product.getId());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links that do not start with http, or do not contain the shop domain, open in
                // another activity. Shop links stay inside the WebView.
                if (!url.startsWith("http") || !url.contains(SnappApplication.getInstance().getDomain())) {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else return false;
            }
        });

        refreshCartButton();
    }

    private void loadRelatedProducts(String id){
        // Nothing is requested without a product id, or when related products are turned off in
        // the app settings.
        if(id != null && SnappApplication.getInstance().isRelatedProductsEnabled()) {
			Callback c = new Callback<SearchResults>() {
				@Override
				public void success(SearchResults results, Response r) {
					// Missing or empty results leave the title and the list hidden.
					if (results != null && results.getResults() != null && results.getResults().size() > 0) {
						AppHelper.styleText(mRelatedProductsTitle);
						mRelatedProductsTitle.setVisibility(View.VISIBLE);
						mRelatedProducts.setVisibility(View.VISIBLE);

						relatedAdapter.setResults(results);
						relatedAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void failure(RetrofitError error) {
					Log.d("error", error.getLocalizedMessage());
				}
			};

			// The app-promotion setting decides which search call is made; both send the product
			// id and this app's domain.
			if(SnappApplication.getInstance().isAppPromotionEnabled()) {
				SnappApplication.getSearchApi().relatedProducts(id, SnappApplication.getInstance().getDomain(), c);
			}else {
				SnappApplication.getSearchApi().relatedProductsWithoutAppPromotion(id, SnappApplication.getInstance().getDomain(), c);
			}
		}
    }

    /**
     * Options with one value are selected silently; the others get a spinner whose listener
     * receives the 1-based option position. Saved selections are put back into the spinners, then
     * the variant matching all three slots is looked up, which may be null.
     */
    private void buildOptionViews(Product product) {
        mOptionsContainer.removeAllViews();
        for (int i = 0; i < product.getOptions().size(); i++){
            Option o = product.getOptions().get(i);
            Set<String> vals = optionValues.get(o);
            // Relies on onDataLoaded having filled optionValues for this option first.
            if(vals.size() == 1) selectedOptions[i + 1] = vals.toArray()[0].toString();
            else{
                OptionSpinnerAdapter adapter = new OptionSpinnerAdapter(getActivity());
                optionAdapters.put(o, adapter);
                Spinner s = new Spinner(getActivity());
                s.setOnItemSelectedListener(new ProductOptionSelectedListener(this, i + 1));
                adapter.setOptions(o.getName(), vals.toArray(new String[vals.size()]));
                s.setAdapter(adapter);
                // Spinner rows sit one place above the positions getPosition returns, hence the
                // +1.
                if(selectedOptions[i + 1] != null) s.setSelection(adapter.getPosition(selectedOptions[i + 1]) + 1);
                mOptionsContainer.addView(s);
            }
        }
        // Slots the product lacks stay null, and findVariant never compares positions beyond the
        // product's option count.
        selectedVariant = findVariant(selectedOptions[1], selectedOptions[2], selectedOptions[3]);
    }

    final void onVariantChanged() {
        refreshCartButton();
    }

    private boolean isUnavailable() {
        if(selectedOptions == null) return false;
        return unavailable;
    }

    /**
     * Counts the filled slots 1 to 3 against the number of options. For example, with two options,
     * "Red" and a null slot count 1, which is not 2, so this returns false.
     */
    final boolean hasAllOptionsSelected(){
        int numOp = product.getOptions().size();
        int numSel = 0;
        if(selectedOptions[1] != null) numSel++;
        if(selectedOptions[2] != null) numSel++;
        if(selectedOptions[3] != null) numSel++;

        return numSel == numOp;
    }

    /**
     * Returns the first variant whose values match, comparing only as many positions as the
     * product has options; three null arguments mean nothing is chosen. For example, with one
     * option, ("Red", null, null) returns the first variant whose option 1 equals "Red".
     */
    final Variant findVariant(String v1, String v2, String v3){
        if(v1 == null && v2 == null && v3 == null) return null;

        for (Variant v : variants){
            if((product.getOptions().size() == 0 || v.getOption(1).equals(v1)) && (product.getOptions().size() <= 1 || v.getOption(2).equals(v2)) && (product.getOptions().size() <= 2 || v.getOption(3).equals(v3))) {
                return v;
            }
        }

        return null;
    }

}
