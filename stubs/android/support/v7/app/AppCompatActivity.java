// Stand-in for the support library's AppCompatActivity (served only as an AAR): support-v4 r7's
// FragmentActivity.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * This stub adds nothing to FragmentActivity; the real AppCompatActivity also supplies
 * getSupportActionBar and setSupportActionBar.
 */
public class AppCompatActivity extends FragmentActivity {
}
