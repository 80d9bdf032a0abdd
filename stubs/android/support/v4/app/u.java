/*
 * Stand-in for the support library's notification helper (shrunk name u): u.b builds a framework
 * Notification on the given channel, u.c is its big-text style.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public final class u {
    public static final class b {
        /** The content intent. */
        public PendingIntent f;
        private final Context context;
        private final Notification.Builder builder;

        public b(Context context, String channelId) {
            this.context = context;
            this.builder = new Notification.Builder(context, channelId);
        }

        /** Sets the title. */
        public b a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Sets the app's icon as small icon. */
        public b a() {
            builder.setSmallIcon(context.getApplicationInfo().icon);
            return this;
        }

        /** Marks the notification as ongoing. */
        public b b() {
            builder.setOngoing(true);
            return this;
        }

        public b a(c style) {
            builder.setStyle(style.style);
            return this;
        }

        /** Builds the notification. */
        public Notification d() {
            builder.setContentIntent(f);
            return builder.build();
        }
    }

    public static final class c {
        final Notification.BigTextStyle style = new Notification.BigTextStyle();

        /** Sets the big text. */
        public c a(CharSequence text) {
            style.bigText(text);
            return this;
        }
    }
}
