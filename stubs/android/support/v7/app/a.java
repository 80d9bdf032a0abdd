/*
 * Stand-in for the support library's action bar: hands on to the framework ActionBar.
 */
package android.support.v7.app;

import android.app.ActionBar;

public final class a {
    private final ActionBar bar;

    a(ActionBar bar) {
        this.bar = bar;
    }

    /** Shows the home icon. */
    public void c() {
        bar.setDisplayShowHomeEnabled(true);
    }

    /** Shows the logo. */
    public void a() {
        bar.setDisplayUseLogoEnabled(true);
    }

    /** Shows the title. */
    public void b() {
        bar.setDisplayShowTitleEnabled(true);
    }
}
