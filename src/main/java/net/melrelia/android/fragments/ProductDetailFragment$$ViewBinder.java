/*
 * Binds the views of the product detail layout into the fields of a ProductDetailFragment and
 * later releases them. bind looks up each of nine views by its id in the given source, casts it to
 * the field's declared type and stores it in the target. unbind sets the same nine fields back to
 * null. bind must run before the fragment touches any of these fields, and unbind only after their
 * last use.
 */
package net.melrelia.android.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import net.melrelia.android.R;

public class ProductDetailFragment$$ViewBinder<T extends ProductDetailFragment> implements ViewBinder<T> {
  /**
   * Every view here is required, so a missing id fails at this point instead of leaving a null
   * field. The quoted field name goes into that failure's message. Each find and cast pair uses
   * the same id and text, so an error names the field it was for.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_description, "field 'mDescriptionText'");
    target.mDescriptionText = finder.castView(view, R.id.txt_description, "field 'mDescriptionText'");
    view = finder.findRequiredView(source, R.id.variants_container, "field 'mOptionsContainer'");
    target.mOptionsContainer = finder.castView(view, R.id.variants_container, "field 'mOptionsContainer'");
    view = finder.findRequiredView(source, R.id.image_list, "field 'mImagesList'");
    target.mImagesList = finder.castView(view, R.id.image_list, "field 'mImagesList'");
    view = finder.findRequiredView(source, R.id.btn_add_to_cart, "field 'mAddToCartButton'");
    target.mAddToCartButton = finder.castView(view, R.id.btn_add_to_cart, "field 'mAddToCartButton'");
    view = finder.findRequiredView(source, R.id.view_sharing_buttons, "field 'mSharingButtons'");
    target.mSharingButtons = finder.castView(view, R.id.view_sharing_buttons, "field 'mSharingButtons'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mTopScrollView'");
    target.mTopScrollView = finder.castView(view, R.id.scroll_view, "field 'mTopScrollView'");
    view = finder.findRequiredView(source, R.id.list_related_products, "field 'mRelatedProducts'");
    target.mRelatedProducts = finder.castView(view, R.id.list_related_products, "field 'mRelatedProducts'");
    view = finder.findRequiredView(source, R.id.txt_related_products, "field 'mRelatedProductsTitle'");
    target.mRelatedProductsTitle = finder.castView(view, R.id.txt_related_products, "field 'mRelatedProductsTitle'");
    view = finder.findRequiredView(source, R.id.get_app_explanation, "field 'mGetAppExplanation'");
    target.mGetAppExplanation = finder.castView(view, R.id.get_app_explanation, "field 'mGetAppExplanation'");
  }

  /**
   * Clears exactly the fields that bind set, in the same order. A field added to bind needs its
   * matching null here too.
   */
  @Override public void unbind(T target) {
    target.mDescriptionText = null;
    target.mOptionsContainer = null;
    target.mImagesList = null;
    target.mAddToCartButton = null;
    target.mSharingButtons = null;
    target.mTopScrollView = null;
    target.mRelatedProducts = null;
    target.mRelatedProductsTitle = null;
    target.mGetAppExplanation = null;
  }
}
