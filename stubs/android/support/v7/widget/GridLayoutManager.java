// Stand-in for the support library's GridLayoutManager (served only as an AAR): equal vertical columns.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        span(spanCount);
    }

    /**
     * Counts below 1 become 1 here, whereas the real GridLayoutManager throws
     * IllegalArgumentException.
     */
    public void setSpanCount(int spanCount) { span(spanCount); }
}
