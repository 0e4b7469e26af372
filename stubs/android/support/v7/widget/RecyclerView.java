// Stand-in for the support library's RecyclerView (served only as an AAR): a small working list on framework widgets.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import java.util.ArrayList;
import java.util.List;

/**
 * Every item's view is created, bound and kept when the adapter is set or changed, whereas the
 * real RecyclerView binds only visible items and recycles their holders.
 */
public class RecyclerView extends FrameLayout {
    private static final int M = LayoutParams.MATCH_PARENT, W = LayoutParams.WRAP_CONTENT;
    private final List<View> items = new ArrayList<>();
    private final List<ItemDecoration> decos = new ArrayList<>();
    private final List<OnScrollListener> listeners = new ArrayList<>();
    private Adapter adapter;
    private LayoutManager lm;
    private FrameLayout scroller; // ScrollView or HorizontalScrollView
    private LinearLayout box; // holds the columns (rows)
    private boolean posted;

    public RecyclerView(Context c) { super(c); }

    public RecyclerView(Context c, AttributeSet a) { super(c, a); }

    public RecyclerView(Context c, AttributeSet a, int s) { super(c, a, s); }

    public void setAdapter(Adapter a) {
        if (adapter != null) adapter.rv = null;
        if (a != null) a.rv = this;
        adapter = a;
        rebuild();
    }

    public void setLayoutManager(LayoutManager m) {
        if (lm != null) lm.rv = null;
        if (m != null) m.rv = this;
        lm = m;
        arrange();
    }

    public LayoutManager getLayoutManager() { return lm; }

    public void addItemDecoration(ItemDecoration decoration) { decos.add(decoration); arrange(); }

    public void addOnScrollListener(OnScrollListener l) { listeners.add(l); }

    public void scrollToPosition(int position) {
        int o = 0;
        if (position > 0 && position < items.size() && lm != null) {
            View v = items.get(position), g = (View) v.getParent();
            MarginLayoutParams p = (MarginLayoutParams) v.getLayoutParams();
            o = vertical() ? g.getTop() + v.getTop() - p.topMargin : g.getLeft() + v.getLeft() - p.leftMargin;
        }
        to(o);
    }

    @Override
    public boolean canScrollVertically(int d) { return scroller != null && scroller.canScrollVertically(d); }

    @Override
    public boolean canScrollHorizontally(int d) { return scroller != null && scroller.canScrollHorizontally(d); }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (lm != null && lm.pending >= 0 && !items.isEmpty() && !posted) {
            to(lm.pending);
            lm.pending = -1;
        }
    }

    private boolean vertical() { return lm == null || lm.orientation != 0; }

    private void to(int o) { if (scroller != null) scroller.scrollTo(vertical() ? 0 : o, vertical() ? o : 0); }

    private int offset() { return scroller == null ? 0 : scroller.getScrollX() + scroller.getScrollY(); }

    private void rebuild() {
        items.clear();
        for (int i = 0, n = adapter == null ? 0 : adapter.getItemCount(); i < n; i++) items.add(make(i));
        arrange();
    }

    private void insert(int pos) {
        pos = Math.max(0, Math.min(pos, items.size()));
        items.add(pos, make(pos));
        arrange();
    }

    @SuppressWarnings("unchecked")
    private View make(int pos) {
        ViewHolder h = adapter.onCreateViewHolder(this, adapter.getItemViewType(pos));
        adapter.onBindViewHolder(h, pos);
        return h.itemView;
    }

    private void respan() {
        if (posted) return;
        posted = true;
        new Handler(Looper.getMainLooper()).post(() -> { posted = false; arrange(); });
    }

    // Deals the item views, in order, into spanCount columns (rows when horizontal).
    private void arrange() {
        if (box != null) {
            for (int i = 0; i < box.getChildCount(); i++) ((ViewGroup) box.getChildAt(i)).removeAllViews();
            box.removeAllViews();
        }
        if (lm == null) return;
        boolean v = vertical();
        if (scroller == null || v != scroller instanceof ScrollView) {
            if (scroller != null) removeView(scroller);
            scroller = v ? new ScrollView(getContext()) : new HorizontalScrollView(getContext());
            scroller.setOnScrollChangeListener((s, x, y, ox, oy) -> {
                for (int i = 0; i < listeners.size(); i++) listeners.get(i).onScrolled(this, x - ox, y - oy);
            });
            box = new LinearLayout(getContext());
            box.setBaselineAligned(false); // cells are measured at their column's width
            box.setOrientation(v ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            scroller.addView(box, new LayoutParams(v ? M : W, v ? W : M));
            addView(scroller, new LayoutParams(M, M));
        }
        int span = lm.spans, n = items.size();
        for (int i = 0; i < span; i++) {
            LinearLayout c = new LinearLayout(getContext());
            c.setOrientation(v ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            box.addView(c, new LinearLayout.LayoutParams(v ? 0 : W, v ? W : 0, 1));
        }
        Rect r = new Rect(), t = new Rect();
        for (int i = 0; i < n; i++) {
            View it = items.get(lm.reverse ? n - 1 - i : i);
            ViewGroup.LayoutParams o = it.getLayoutParams();
            int along = o == null ? W : v ? o.height : o.width;
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(v ? M : along, v ? along : M);
            r.setEmpty();
            for (ItemDecoration d : decos) {
                t.setEmpty();
                d.getItemOffsets(t, it, this, new State());
                r.set(r.left + t.left, r.top + t.top, r.right + t.right, r.bottom + t.bottom);
            }
            p.setMargins(r.left, r.top, r.right, r.bottom);
            ((ViewGroup) box.getChildAt(i % span)).addView(it, p);
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        RecyclerView rv;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) { return 0; }

        public final void notifyDataSetChanged() { if (rv != null) rv.rebuild(); }

        public final void notifyItemInserted(int position) { if (rv != null) rv.insert(position); }
    }

    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) { this.itemView = itemView; }
    }

    public static abstract class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {}
    }

    public static class State {}

    public static abstract class OnScrollListener {
        /**
         * Only onScrolled is offered here; the real OnScrollListener also has
         * onScrollStateChanged, which this stub never calls.
         */
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}
    }

    public static abstract class LayoutManager {
        RecyclerView rv;
        int spans = 1, orientation = 1, pending = -1;
        boolean reverse;

        void span(int n) {
            n = Math.max(1, n);
            if (n == spans) return;
            spans = n;
            if (rv != null) rv.respan();
        }

        public Parcelable onSaveInstanceState() {
            Bundle b = new Bundle();
            // Saves only the pixel scroll offset, or the pending one, in a Bundle, whereas the
            // real managers save their own SavedState with an anchor position; restoring accepts
            // only such a Bundle.
            b.putInt("offset", pending < 0 && rv != null ? rv.offset() : Math.max(0, pending));
            return b;
        }

        public void onRestoreInstanceState(Parcelable state) {
            if (!(state instanceof Bundle)) return;
            pending = ((Bundle) state).getInt("offset");
            if (rv != null) rv.requestLayout();
        }
    }
}
