/*
 * Hides a product image's loading view when Fresco ends a load, whether the final image is set or
 * the load fails.
 */
package net.melrelia.android.ui;

import android.view.View;

import com.facebook.drawee.controller.ControllerListener;

/**
 * Hides the image's loading view once the image shows or fails.
 */
public class ProductImageLoadListener implements ControllerListener {
    /**
     * The drawee whose loading view this listener hides; each listener holds exactly one.
     */
    private final ProductImageDrawee drawee;

    public ProductImageLoadListener(ProductImageDrawee drawee) {
        this.drawee = drawee;
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo) {
        drawee.setLoadingViewVisibility(View.GONE);
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        drawee.setLoadingViewVisibility(View.GONE);
    }
}
