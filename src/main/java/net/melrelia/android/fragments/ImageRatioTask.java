/*
 * Reads a product image's bounds in doInBackground. On the main thread, it then adds the image to
 * the fragment's image list with its ratio. measureRatio is also used by the grid's loader.
 */
package net.melrelia.android.fragments;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

import net.melrelia.android.models.products.Image;

/**
 * Measures a product image's width-to-height ratio off the main thread, from its bounds only, and
 * hands it to the fragment's image list.
 */
class ImageRatioTask extends AsyncTask<Image, Void, Float> {
    final ProductDetailFragment fragment;
    private Image image;

    ImageRatioTask(ProductDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The bounds of the image, as width over height; null when it can't be read.
     */
    static Float measureRatio(String src) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded: outWidth and outHeight are filled and no bitmap is kept.
        options.inJustDecodeBounds = true;
        try (InputStream in = new URL(src).openStream()) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
        // An 800 by 600 image gives about 1.33; a height of zero or less gives null.
        return options.outHeight > 0 ? (float) options.outWidth / options.outHeight : null;
    }

    @Override
    protected Float doInBackground(Image... images) {
        image = images[0];
        return measureRatio(image.getSrc());
    }

    @Override
    protected void onPostExecute(Float ratio) {
        // An unmeasured image is left out of the list.
        if (ratio != null) {
            fragment.addImageView(fragment.mImagesList, image, ratio);
        }
    }
}
