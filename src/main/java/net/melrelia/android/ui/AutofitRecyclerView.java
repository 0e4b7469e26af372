/*
 * A RecyclerView that, once given a minimum column width, recomputes its column count from its
 * measured width on each measure pass. It passes that count to a grid or staggered-grid layout
 * manager. Without a minimum width it measures like a plain RecyclerView and reports one column.
 */
package net.melrelia.android.ui;

import android.content.Context;
import android.support.v7.widget.FixedStaggeredGridLayoutManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class AutofitRecyclerView extends RecyclerView {

    /**
     * -1 turns auto-fitting off. Any other value divides the measured width, so it must not be 0.
     */
    private int minColumnWidth = -1;
    private int numColumns = 1;

    public AutofitRecyclerView(Context context) {
        super(context);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getMinColumnWidth() {
        return minColumnWidth;
    }

    public void setMinColumnWidth(final int minColumnWidth) {
        this.minColumnWidth = minColumnWidth;
    }

    /**
     * Returns 1 until a measure pass has run with a minimum width set.
     */
    public int getNumColumns() {
        return numColumns;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Measures first, so getMeasuredWidth below holds this pass's width.
        super.onMeasure(widthSpec, heightSpec);
        final RecyclerView.LayoutManager layoutManager = this.getLayoutManager();
        if (minColumnWidth != -1) {
            // Floors, so each column is at least minColumnWidth wide. With 1080 px and a 300 px
            // minimum, 3.6 gives 3 columns of 360 px. With 100 px, 0.33 gives 0 and is raised to 1.
            int colCount = Math.max(1, getMeasuredWidth() / minColumnWidth);
            numColumns = colCount;
            // Other layout managers keep their own span count, though numColumns has already been
            // updated.
            if (layoutManager instanceof FixedStaggeredGridLayoutManager) {
                FixedStaggeredGridLayoutManager gridLayoutManager = (FixedStaggeredGridLayoutManager) layoutManager;
                gridLayoutManager.setSpanCount(colCount);
            } else if (layoutManager instanceof GridLayoutManager){
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                gridLayoutManager.setSpanCount(colCount);
            }
        }
    }

}
