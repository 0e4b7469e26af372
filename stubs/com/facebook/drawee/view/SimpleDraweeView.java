// Stand-in for Fresco's SimpleDraweeView: an ImageView that shows what its controller loads.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {
    private DraweeController controller;

    public SimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        // The hierarchy is ignored here, while Fresco's constructor sets it on the view.
        super(context);
    }

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A controller for the address already shown or loading keeps that load, which tells the new
     * controller's listener.
     */
    public void setController(DraweeController controller) {
        if (this.controller != null && this.controller.getUri().equals(controller.getUri())) {
            this.controller.handOver(controller);
            return;
        }
        this.controller = controller;
        controller.load(this);
    }
}
