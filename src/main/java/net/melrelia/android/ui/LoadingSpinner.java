/*
 * A progress bar whose indeterminate drawable is tinted with the theme's primary colour as each
 * constructor finishes.
 */
package net.melrelia.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import net.melrelia.android.util.AppHelper;

public class LoadingSpinner extends ProgressBar {

    public LoadingSpinner(Context context) {
        super(context);
        tintSpinner(context);
    }

    public LoadingSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        tintSpinner(context);
    }

    public LoadingSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tintSpinner(context);
    }

    private void tintSpinner(Context context) {
        // list_item_bg is read only to decide the fallback below.
        int primaryColor = AppHelper.getThemeColor("primary");
        int listItemBackground = AppHelper.getThemeColor("list_item_bg");
        // Fall back to black when both lookups return -1
        if (primaryColor == -1 && listItemBackground == -1) {
            primaryColor = Color.BLACK;
        }
        // SRC_IN keeps the drawable's shape and replaces its colour. A -1 left over here is
        // 0xFFFFFFFF, which is opaque white.
        getIndeterminateDrawable().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
    }

}
