/*
 * Starts the app's launcher activity under Robolectric and prints its view tree, as a readable
 * snapshot of the start screen rather than a check. The activity is found the way a launcher finds
 * it, by resolving a MAIN/LAUNCHER intent restricted to this package. print() walks the content
 * view depth-first and indents each level by two spaces.
 */
package de.belnozo.wlanlogger;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start der App: sucht die Launcher-Activity wie der Launcher, startet sie unter Robolectric und
 * gibt die Views des Startbildschirms mit ihren Texten aus; ausgeblendete ohne ihren Inhalt.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity returns the activity the manifest declares for the launcher intent, so
        // the test needs no hard-coded class name.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class),
                launch.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        System.out.println("Titel: " + activity.getTitle());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // A view without an id has an id of -1, so only positive ids are looked up by name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        boolean shown = view.getVisibility() == View.VISIBLE;
        System.out.println(indent + view.getClass().getSimpleName() + id + text + (shown ? "" : " (ausgeblendet)"));
        // A hidden group is printed but not descended into, so its contents do not appear in the
        // output.
        if (shown && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
