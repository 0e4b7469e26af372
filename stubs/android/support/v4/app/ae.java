// Stand-in for the support library's fragment manager under its renamed members; hands on to
// support-v4 r7's FragmentManager.
package android.support.v4.app;

public class ae {
    private final FragmentManager manager;

    public ae(FragmentManager manager) {
        this.manager = manager;
    }

    /** Finds a fragment by its tag. */
    public Fragment a(String tag) {
        return manager.findFragmentByTag(tag);
    }

    /** Begins a transaction. */
    public ac a() {
        return new ac(manager.beginTransaction());
    }
}
