/*
 * Stand-in for the support library's action-bar activity (shrunk name c): its delegate e() gives
 * the framework action bar.
 */
package android.support.v7.app;

public class c extends android.support.v4.app.e {
    public g e() {
        return new g(this);
    }
}
