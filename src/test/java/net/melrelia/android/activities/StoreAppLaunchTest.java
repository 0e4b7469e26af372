/*
 * Checks the store-app launch path: the configured app id, preview mode off, the AWS mobile client
 * initialised, and the launcher handing its deep-link extras to SplashActivity before it finishes.
 */
package net.melrelia.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amazonaws.mobile.AWSMobileClient;

import net.melrelia.android.SnappApplication;
import net.melrelia.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs in the store-app build only (-Dconfig.app.id=demo-app), as .ci/run does.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreAppLaunchTest {

    @Test
    public void storeAppRegistersForPushAndHandsItsLinkToTheSplash() throws Exception {
        // Static state is reset first, so the app id and the preview flag cannot carry over from
        // an earlier preview test.
        TestSupport.startApp();
        LaunchActivity launch = TestSupport.open(LaunchActivity.class, new Intent()
                .putExtra("DEEP_LINK_TYPE", "product").putExtra("DEEP_LINK_DEST", "classic-tee"));
        assertEquals("demo-app", SnappApplication.getAppId());
        assertFalse(SnappApplication.isPreviewMode());
        assertTrue(AWSMobileClient.isInitialized());
        // The start is read from this activity's own shadow; DEEP_LINK_DEST reaches the splash
        // unchanged.
        Intent splash = shadowOf(launch).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("classic-tee", splash.getStringExtra("DEEP_LINK_DEST"));
        assertTrue(launch.isFinishing());
    }
}
