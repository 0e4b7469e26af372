/*
 * Handles clicks for ProductDetailFragment. An app-promotion product opens the app or store and
 * logs an event. With no variant chosen, a toast names the first option still unselected.
 * Otherwise the chosen variant goes to the cart when the cart is enabled, or straight to purchase
 * when it is not.
 */
package net.melrelia.android.fragments;

import android.view.View;
import android.widget.Toast;

import net.melrelia.android.R;
import net.melrelia.android.SnappApplication;
import net.melrelia.android.models.products.Option;

class ProductDetailClickListener implements View.OnClickListener {
    final ProductDetailFragment fragment;

    ProductDetailClickListener(ProductDetailFragment productDetailFragment) {
        this.fragment = productDetailFragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.appPromotion) { // app promotion
            fragment.openInAppOrStore();
            fragment.trackEvent("App Promotion", "App Promo Launch Store", fragment.searchResult.getShopName());
            return;
        }
        if (fragment.selectedVariant == null) {
            // show a toast asking for correct option
            for (int i = 0; i < fragment.product.getOptions().size(); i++) {
                Option o = fragment.product.getOptions().get(i);
                // selectedOptions is indexed from 1, so option i of the product is read from slot
                // i+1. Only the first empty slot is reported before the loop breaks. When every
                // slot is filled but no variant matched, no toast appears.
                if (fragment.selectedOptions[i+1] == null) {
                    String option;
                    // An option named "Title" is shown to the user as the generic word "option".
                    if (o.getName().equals("Title")) {
                        option = "option";
                    } else {
                        option = o.getName();
                    }
                    Toast.makeText(
                            fragment.getActivity(),
                            fragment.getString(R.string.select_a_variant_error, option),
                            Toast.LENGTH_LONG).show();
                    break;
                }
            }
        } else {
            if (SnappApplication.getInstance().isCartEnabled()) {
                fragment.addVariantToCart(fragment.selectedVariant);
            } else {
                fragment.buyVariantNow(fragment.selectedVariant);
            }
        }
    }
}
