/*
 * Base activity that shows one content fragment in R.id.view_container, always under the tag
 * "fragment". Subclasses supply the first fragment through createContentFragment, which runs
 * during onCreate. replaceFragment swaps it out, optionally on the back stack. Back presses are
 * offered first to a BackHandlingFragment, then passed to the default handling.
 */
package net.melrelia.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import net.melrelia.android.R;
import net.melrelia.android.fragments.BackHandlingFragment;

public abstract class FragmentContainerActivity extends ThemedActivity {

    public abstract Fragment createContentFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // After a configuration change, the fragment manager restores the tagged fragment, so
        // skipping this avoids adding a second copy.
        if (getCurrentFragment() == null) {
            // createContentFragment is called twice. The instance that is added is a second,
            // separate one from the one checked for null.
            if (createContentFragment() != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.view_container,
                        createContentFragment(),
                        "fragment").commit();
            }
        }
    }

    public void replaceFragment(Fragment newFragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Reusing the tag keeps getCurrentFragment pointing at the newest fragment.
        transaction.replace(R.id.view_container, newFragment, "fragment");
        if (addToBackStack) {
            transaction.addToBackStack(newFragment.getClass().getName());
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        boolean didRemoveFragment = false;
        if (getCurrentFragment() instanceof BackHandlingFragment) {
            BackHandlingFragment fragment = (BackHandlingFragment) getCurrentFragment();
            // The fragment returns true when it has handled the back press itself.
            didRemoveFragment = !fragment.handleBackPressed();
        } else {
            didRemoveFragment = true;
        }

        if (didRemoveFragment) {
            // Default handling pops the fragment back stack, or finishes the activity when the
            // stack is empty.
            super.onBackPressed();
        }
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag("fragment");
    }

}
