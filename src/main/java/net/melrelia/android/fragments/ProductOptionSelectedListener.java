/*
 * Records a spinner choice into the fragment's selectedOptions. Once every option is chosen, it
 * looks up the matching variant and refreshes the cart button.
 */
package net.melrelia.android.fragments;

import android.view.View;
import android.widget.AdapterView;

import net.melrelia.android.adapters.OptionSpinnerAdapter;

class ProductOptionSelectedListener implements AdapterView.OnItemSelectedListener {
    /**
     * The option slot this spinner fills; slots 1 to 3 are passed to findVariant. The
     * onItemSelected parameter of the same name is the chosen spinner row instead.
     */
    private int position;
    final ProductDetailFragment fragment;

    public ProductOptionSelectedListener(ProductDetailFragment productDetailFragment, int position) {
        this.fragment = productDetailFragment;
        this.position = position;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // unavailable is set on every selection, before any variant lookup.
        fragment.unavailable = true;
        OptionSpinnerAdapter adapter = (OptionSpinnerAdapter) parent.getAdapter();
        fragment.selectedOptions[this.position] = adapter.getValue(position);
        if (fragment.hasAllOptionsSelected()) {
            fragment.selectedVariant = fragment.findVariant(fragment.selectedOptions[1], fragment.selectedOptions[2], fragment.selectedOptions[3]);
            fragment.refreshCartButton();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
