/*
 * Hosts the splash fragment as the screen's only content, through the fragment container.
 */
package net.melrelia.android.activities;

import android.support.v4.app.Fragment;

import net.melrelia.android.fragments.SplashFragment;

public class SplashActivity extends FragmentContainerActivity {

    @Override
    public Fragment createContentFragment() {
        return SplashFragment.newInstance();
    }
}
