package net.melrelia.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ac;

import net.melrelia.android.R;
import net.melrelia.android.fragments.BackHandlingFragment;

public abstract class FragmentContainerActivity extends ThemedActivity {

    public abstract Fragment createContentFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (f().a("fragment") == null) {
            if (createContentFragment() != null) {
                f().a().a(R.id.view_container,
                        createContentFragment(),
                        "fragment").a();
            }
        }
    }

    public void replaceFragment(Fragment newFragment, boolean addToBackStack) {
        ac transaction = f().a();
        transaction.b(R.id.view_container, newFragment, "fragment");
        if (addToBackStack) {
            transaction.a(newFragment.getClass().getName());
        }
        transaction.a();
    }

    @Override
    public void onBackPressed() {
        boolean didRemoveFragment = false;
        if (f().a("fragment") instanceof BackHandlingFragment) {
            BackHandlingFragment fragment = (BackHandlingFragment) f().a("fragment");
            // The fragment returns true when it has handled the back press itself.
            didRemoveFragment = !fragment.handleBackPressed();
        } else {
            didRemoveFragment = true;
        }

        if (didRemoveFragment) {
            super.onBackPressed();
        }
    }

    public Fragment getCurrentFragment() {
        return f().a("fragment");
    }

}
