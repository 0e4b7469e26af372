// Stand-in for the Fresco image loader's entry point.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

/**
 * Initialization here only keeps the context; real Fresco also builds its image pipeline.
 */
public class Fresco {
    private static Context context;

    public static void initialize(Context c) {
        context = c.getApplicationContext();
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        if (context == null) {
            throw new IllegalStateException("Fresco was not initialized");
        }
        return new PipelineDraweeControllerBuilder();
    }
}
