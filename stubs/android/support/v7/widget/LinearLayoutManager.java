// Stand-in for the support library's LinearLayoutManager (served only as an AAR): one column or row.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0, VERTICAL = 1;

    /**
     * Any orientation is stored here, whereas the real class throws IllegalArgumentException for
     * values other than HORIZONTAL and VERTICAL.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        reverse = reverseLayout;
    }
}
