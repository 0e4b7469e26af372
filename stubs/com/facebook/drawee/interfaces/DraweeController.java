// Stand-in for Fresco's controller: fetches the URI's bytes off the main thread, decodes them
// with BitmapFactory, shows them and tells the listener.
package com.facebook.drawee.interfaces;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.facebook.drawee.controller.ControllerListener;

import java.io.InputStream;
import java.net.URL;

/**
 * Fresco's DraweeController is an interface the view drives on attach and detach, while this stub
 * is a class that loads its URI when load is called.
 */
public class DraweeController {
    private final Uri uri;
    private ControllerListener listener;
    private Bitmap image;
    private Throwable failure;

    public DraweeController(Uri uri, ControllerListener listener) {
        this.uri = uri;
        this.listener = listener;
    }

    public Uri getUri() {
        return uri;
    }

    public void load(final ImageView view) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Throwable error = null;
                // Every load opens the URL anew, without the image pipeline's caches that Fresco
                // uses.
                try (InputStream in = new URL(uri.toString()).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap loaded = bitmap;
                final Throwable failed = loaded == null && error == null ? new IllegalArgumentException("not an image") : error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        image = loaded;
                        failure = failed;
                        if (image != null) {
                            view.setImageBitmap(image);
                        }
                        report();
                    }
                });
            }
        }).start();
    }

    /**
     * The view asks for this address again: this load goes on, and its outcome, once known, is
     * told to the new controller's listener, as the memory cache would.
     */
    public void handOver(DraweeController next) {
        listener = next.listener;
        report();
    }

    private void report() {
        if (listener != null && image != null) {
            listener.onFinalImageSet(uri.toString(), image);
        } else if (listener != null && failure != null) {
            listener.onFailure(uri.toString(), failure);
        }
    }
}
