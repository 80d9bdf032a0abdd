/*
 * Stand-in for the support library's context helper: starts a service in the foreground.
 */
package android.support.v4.a;

import android.content.Context;
import android.content.Intent;

public final class a_2 {
    public static void a(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
