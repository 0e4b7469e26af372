// Stand-in for Fresco's controller builder, under the renamed members this build calls.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;

public class PipelineDraweeControllerBuilder {
    private ControllerListener listener;
    private Uri uri;

    /** Sets the controller listener. */
    public PipelineDraweeControllerBuilder a(ControllerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Auto-play of animations; the stand-in shows still images only. */
    public PipelineDraweeControllerBuilder a(boolean autoPlay) {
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
