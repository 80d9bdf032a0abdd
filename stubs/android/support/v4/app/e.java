/*
 * Stand-in for the support library's fragment activity (shrunk name e): a framework Activity whose
 * fragment manager d() works over getFragmentManager().
 */
package android.support.v4.app;

import android.app.Activity;

public class e extends Activity {
    public j d() {
        return new j(getFragmentManager());
    }
}
