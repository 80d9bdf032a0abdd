/*
 * Stand-in for the support library's fragment (shrunk name d): a framework Fragment whose view is
 * the one i() returns.
 */
package android.support.v4.app;

import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class d extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return i();
    }

    /** The fragment's view; subclasses build it. */
    public View i() {
        return null;
    }

    /** The activity the fragment is added to. */
    public final e e() {
        return (e) getActivity();
    }

    public final Resources f() {
        return getResources();
    }

    public final String a(int resId) {
        return getString(resId);
    }

    /** Sets the arguments. */
    public final void a(Bundle arguments) {
        setArguments(arguments);
    }
}
