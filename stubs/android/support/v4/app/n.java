/*
 * Stand-in for the support library's fragment transaction (shrunk name n): hands on to the
 * framework FragmentTransaction.
 */
package android.support.v4.app;

import android.app.FragmentTransaction;

public final class n {
    private final FragmentTransaction transaction;

    n(FragmentTransaction transaction) {
        // Like the support library, the operations run one by one in order: a detach followed by an
        // attach destroys the fragment's view and builds it anew.
        this.transaction = transaction.setReorderingAllowed(false);
    }

    /** Adds the fragment to the container with this id. */
    public n a(int containerId, d fragment, String tag) {
        transaction.add(containerId, fragment, tag);
        return this;
    }

    /** Detaches the fragment, which destroys its view. */
    public n a(d fragment) {
        transaction.detach(fragment);
        return this;
    }

    /** Attaches the fragment again, which builds its view anew. */
    public n b(d fragment) {
        transaction.attach(fragment);
        return this;
    }

    /** Commits the transaction. */
    public int b() {
        return transaction.commit();
    }
}
