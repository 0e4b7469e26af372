// Stand-in for FixedStaggeredGridLayoutManager (android.support.v7.widget, not on the build path): a settable span count.
package android.support.v7.widget;

public class FixedStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public FixedStaggeredGridLayoutManager(int spanCount, int orientation) { super(spanCount, orientation); }

    public void setSpanCount(int spanCount) { span(spanCount); }
}
