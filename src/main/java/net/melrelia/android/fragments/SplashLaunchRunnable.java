/*
 * Fallback that SplashFragment posts with a 500 ms delay on a first launch. Unless the fragment
 * has stopped or a deep link cancelled it first, it opens MainActivity, marks the first launch
 * done and finishes the splash.
 */
package net.melrelia.android.fragments;

import android.content.Intent;

import net.melrelia.android.SnappApplication;
import net.melrelia.android.activities.MainActivity;

class SplashLaunchRunnable implements Runnable {
    final SplashFragment fragment;

    SplashLaunchRunnable(SplashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.stopped) {
            Intent i = new Intent(fragment.getActivity(), MainActivity.class);
            fragment.startActivity(i);
            SnappApplication.markFirstLaunchDone();
            fragment.getActivity().finish();
        }
    }
}
