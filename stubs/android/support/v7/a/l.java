// Stand-in for the app-compat activity base (renamed `l` in this build): support-v4 r7's
// FragmentActivity, whose f() gives its fragment manager.
package android.support.v7.a;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ae;

public class l extends FragmentActivity {

    public ae f() {
        return new ae(getSupportFragmentManager());
    }
}
