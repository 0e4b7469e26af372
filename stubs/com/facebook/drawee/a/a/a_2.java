// Stand-in for the image loader's initialiser (renamed `a_2` in this build).
package com.facebook.drawee.a.a;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

public class a_2 {

    /** Initialises the image loader. */
    public static void a(Context context) {
        Fresco.initialize(context);
    }
}
