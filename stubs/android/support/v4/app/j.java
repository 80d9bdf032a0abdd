/*
 * Stand-in for the support library's fragment manager: hands on to the framework FragmentManager.
 */
package android.support.v4.app;

import android.app.FragmentManager;

public final class j {
    private final FragmentManager manager;

    j(FragmentManager manager) {
        this.manager = manager;
    }

    /** The fragment in the container with this id, or null. */
    public d a(int id) {
        return (d) manager.findFragmentById(id);
    }

    /** Begins a transaction. */
    public n a() {
        return new n(manager.beginTransaction());
    }
}
