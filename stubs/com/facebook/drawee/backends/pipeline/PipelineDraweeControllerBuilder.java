// Stand-in for Fresco's controller builder.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;

/**
 * Keeps just a URI and a listener, unlike Fresco's builder, which also takes image requests.
 */
public class PipelineDraweeControllerBuilder {
    private ControllerListener listener;
    private Uri uri;

    public PipelineDraweeControllerBuilder setControllerListener(ControllerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Auto-play of animations; the stand-in shows still images only. */
    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
        return this;
    }

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public DraweeController build() {
        return new DraweeController(uri, listener);
    }
}
