// Stand-in for the support library's StaggeredGridLayoutManager (served only as an AAR): spans, in order.
package android.support.v7.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0, VERTICAL = 1;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        span(spanCount);
        this.orientation = orientation;
    }
}
