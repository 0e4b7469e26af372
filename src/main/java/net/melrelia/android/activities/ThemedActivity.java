/*
 * Base activity that sets the status bar color from the theme's "primary_dark" color after the
 * standard AppCompat setup.
 */
package net.melrelia.android.activities;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import net.melrelia.android.util.AppHelper;

public class ThemedActivity extends AppCompatActivity {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.setStatusBarColor(this, AppHelper.getThemeColor("primary_dark"));
    }

}
