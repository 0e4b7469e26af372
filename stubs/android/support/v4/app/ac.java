// Stand-in for the support library's fragment transaction under its renamed members; hands on to
// support-v4 r7's FragmentTransaction.
package android.support.v4.app;

public class ac {
    private final FragmentTransaction transaction;

    ac(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds a fragment. */
    public ac a(int containerViewId, Fragment fragment, String tag) {
        transaction.add(containerViewId, fragment, tag);
        return this;
    }

    /** Replaces the container's fragment. */
    public ac b(int containerViewId, Fragment fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
        return this;
    }

    /** Adds the transaction to the back stack. */
    public ac a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** Commits. */
    public int a() {
        return transaction.commit();
    }
}
