/*
 * Stand-in for the support library's activity delegate: a() is the window's action bar or null.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public final class g {
    private final Activity activity;

    g(Activity activity) {
        this.activity = activity;
    }

    public a a() {
        ActionBar bar = activity.getActionBar();
        return bar == null ? null : new a(bar);
    }
}
