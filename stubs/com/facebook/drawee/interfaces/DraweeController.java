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

public class DraweeController {
    private final Uri uri;
    private final ControllerListener listener;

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
                try (InputStream in = new URL(uri.toString()).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap image = bitmap;
                final Throwable failure = image == null && error == null ? new IllegalArgumentException("not an image") : error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (image != null) {
                            view.setImageBitmap(image);
                            if (listener != null) {
                                listener.onFinalImageSet(uri.toString(), image);
                            }
                        } else if (listener != null) {
                            listener.onFailure(uri.toString(), failure);
                        }
                    }
                });
            }
        }).start();
    }
}
