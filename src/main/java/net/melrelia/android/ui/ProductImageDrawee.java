package net.melrelia.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Map;

import net.melrelia.android.R;
import net.melrelia.android.util.AppHelper;

/**
 * Drawee view that picks the image size variant fitting its measured dimensions and loads it
 * through Fresco.
 */
public class ProductImageDrawee extends SimpleDraweeView {

    private int width;
    private int height;
    /**
     * Must be set to the desired width-to-height ratio. Only used when <code>width</code> or
     * <code>height</code> are set to <code>-2</code>.
     */
    private float aspectRatio;
    private View loadingView;
    /**
     * Cached until the URL changes, so repeated measure passes keep requesting the same size
     * variant.
     */
    private Map.Entry<Integer, String> selectedSizeEntry;
    int measuredWidth;
    int measuredHeight;
    String imageUrl;

    public ProductImageDrawee(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init(context);
    }

    public ProductImageDrawee(Context context) {
        super(context);
        init(context);
    }

    public ProductImageDrawee(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout XML's sizes, until #setImage() gives others
        TypedArray sizes = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.layout_width, android.R.attr.layout_height});
        width = sizes.getLayoutDimension(0, 0);
        height = sizes.getLayoutDimension(1, 0);
        sizes.recycle();
        init(context);
    }

    private void init(Context context) {
    }

    /**
     * Only stores the arguments; the image loads on the next measure. Layout params must already
     * exist. They are reset only when a different URL replaces an earlier one, not on the first
     * call.
     */
    public void setImage(String url, View loadingView, float aspectRatio, int width, int height) {
        this.imageUrl = url;
        this.loadingView = loadingView;
        this.aspectRatio = aspectRatio;
        this.width = width;
        this.height = height;

        // When the view is reused for another image, reset the chosen size and the layout so
        // the new image is loaded with the right dimensions
        String currentUrl = (String) getTag(R.id.image_base_url);
        if (currentUrl != null && !currentUrl.equals(url)) {
            selectedSizeEntry = null;
            getLayoutParams().width = width;
            getLayoutParams().height = height;
            requestLayout();
        }
        setTag(R.id.image_base_url, url);
    }

    /**
     * Finally, after measuring, we know our dimensions and can load the perfect fitting image.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every qualifying measure pass builds and sets a new controller.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        // Don't try to load images when the dimensions are not known
        if (measuredWidth > 1 || measuredHeight > 1) {
            loadImage(measuredWidth, measuredHeight);
        }
    }

    /**
     * Takes the first entry, in the map's iteration order, whose key exceeds the longest side;
     * this is the smallest fitting size only if iteration is ascending. With sizes 240, 480, 600,
     * 1024 and a 500x300 view, 600 is chosen. If none is larger, the last entry is used.
     * imageSizes must not be empty when imageUrl is set.
     */
    private void loadImage(int width, int height) {
        if (selectedSizeEntry == null) {
            int longestSize = Math.max(width, height);
            Map.Entry<Integer, String> largestSize = null;
            for (Map.Entry<Integer, String> existingSize : AppHelper.imageSizes.entrySet()) {
                if (existingSize.getKey() > longestSize) {
                    selectedSizeEntry = existingSize;
                    break;
                }
                largestSize = existingSize;
            }
            if (selectedSizeEntry == null) {
                selectedSizeEntry = largestSize;
            }
        }

        applyLayoutSize();

        // A null URL sets no controller, so any image already shown stays in place.
        if (imageUrl == null) {
            setLoadingViewVisibility(View.GONE);
        } else {
            setLoadingViewVisibility(View.VISIBLE);

            PipelineDraweeControllerBuilder controllerBuilder = Fresco
                    .newDraweeControllerBuilder()
                    .setControllerListener(new ProductImageLoadListener(this))
                    .setAutoPlayAnimations(true);
            setController(controllerBuilder
                    .setUri(Uri.parse(AppHelper.getImageUrl(imageUrl, selectedSizeEntry.getValue())))
                    .build());
        }
    }

    final void setLoadingViewVisibility(int visibility) {
        if (loadingView != null) {
            loadingView.setVisibility(visibility);
        }
    }

    /**
     * Dimensions from the layout XML or via #setImage() are applied to the view
     */
    private void applyLayoutSize() {
        // A WRAP_CONTENT (-2) height takes priority. Height is width divided by the ratio: 600 px
        // at 1.5 gives 400. A WRAP_CONTENT width is height times the ratio: 400 px at 1.5 gives
        // 600.
        if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            getLayoutParams().width = measuredWidth;
            getLayoutParams().height = Math.round(measuredWidth / aspectRatio);
        } else if (this.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            getLayoutParams().height = measuredHeight;
            getLayoutParams().width = Math.round(measuredHeight * aspectRatio);
        } else {
            getLayoutParams().height = height;
            getLayoutParams().width = width;
        }
        // Only redraws; the changed params take effect on the next layout pass.
        invalidate();
    }
}
