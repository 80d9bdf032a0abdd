/*
 * Robolectric tests for the home-screen widget through MyWidgetProvider. Broadcasts go in as
 * AppWidgetManager would send them, and the results are read from the views that the shadow
 * AppWidgetManager holds. Widgets 7 and 8 are both bound, so that settings stored for 7 can be
 * checked against 8. Native graphics mode makes the chart bitmap hold real pixels, which the color
 * check depends on. After every broadcast or click the main looper is idled, so the provider's
 * redraw has finished before the view is read.
 */
package de.belnozo.wlanlogger;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import de.belnozo.wlanlogger.database.DatabaseHelper;
import de.belnozo.wlanlogger.database.Options;
import de.belnozo.wlanlogger.database.WidgetConfigStore;
import de.belnozo.wlanlogger.widget.MyWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Das Widget auf dem Startbildschirm, wie AppWidgetManager und die Knoepfe es ansprechen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
    private final ComponentName provider = new ComponentName(app, MyWidgetProvider.class);

    @Before
    public void setUp() {
        // Twelve hours of Home yesterday, so the default seven-day chart has a bar to draw.
        TestData.connection(app, "Home", "aa:aa:aa:aa:aa:01", TestData.at(1, 0, 0), TestData.at(1, 12, 0));
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        // Two widgets share one provider, so per-widget settings can be told apart.
        shadowOf(widgets).addBoundWidget(7, info);
        shadowOf(widgets).addBoundWidget(8, info);
    }

    /**
     * The update names only widget 7, so widget 8 has no view until something redraws all widgets.
     */
    private View update() {
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{7}));
        shadowOf(app.getMainLooper()).idle();
        return shadowOf(widgets).getViewFor(7);
    }

    private boolean shows(View widget, int viewId, int drawableId) {
        // Drawables loaded from the same resource share one ConstantState, so comparing those
        // tells which icon is set.
        return ((ImageView) widget.findViewById(viewId)).getDrawable().getConstantState() == app.getDrawable(drawableId).getConstantState();
    }

    private static Bitmap chart(View widget) {
        return ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.mpVarChart)).getDrawable()).getBitmap();
    }

    private void click(View widget, int viewId) {
        widget.findViewById(viewId).performClick();
        shadowOf(app.getMainLooper()).idle();
    }

    @Test
    public void updateDrawsChartAndMarksRangeAndGrouping() {
        View widget = update();
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        // Reads the color the app gave to Home's master row in the wifi table.
        Cursor c = db.rawQuery("select ssid_color from wifi where ssid = 'Home' and is_ssid_master = 1", null);
        c.moveToFirst();
        int home = c.getInt(0);
        c.close();
        db.close();
        Bitmap chart = chart(widget);
        int[] pixels = new int[chart.getWidth() * chart.getHeight()];
        chart.getPixels(pixels, 0, chart.getWidth(), 0, 0, chart.getWidth(), chart.getHeight());
        // At least one pixel in that exact color shows that Home's bar was drawn with its own
        // color.
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> pixel == home));

        // The defaults are seven days and grouping by SSID, both marked. The group joker shows the
        // plain SSID icon.
        assertTrue(shows(widget, R.id.widget_button_seven_days, R.drawable.wlanlogger_seven_days_marked));
        assertTrue(shows(widget, R.id.widget_button_twentyfour_hours, R.drawable.wlanlogger_twentyfour_hours));
        assertTrue(shows(widget, R.id.widget_group_by_ssid_button, R.drawable.wlanlogger_icon_groupby_ssid_marked));
        assertTrue(shows(widget, R.id.widget_group_by_joker, R.drawable.wlanlogger_icon_groupby_ssid));

        // Ein Tipp auf das Widget oeffnet die App
        widget.findViewById(R.id.widget_parent).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buttonsSaveChoicePerWidgetAndJokersCycle() {
        View widget = update();
        // The range is stored for widget 7 only; widget 8 keeps SEVEN_DAYS.
        click(widget, R.id.widget_button_twentyfour_hours);
        assertEquals(Options.TimeRange.TWENTYFOUR_HOURS, WidgetConfigStore.loadWidgetInterval(7, app));
        assertEquals(Options.TimeRange.SEVEN_DAYS, WidgetConfigStore.loadWidgetInterval(8, app));
        assertTrue(shows(widget, R.id.widget_button_twentyfour_hours, R.drawable.wlanlogger_twentyfour_hours_marked));
        assertTrue(shows(widget, R.id.widget_button_seven_days, R.drawable.wlanlogger_seven_days));

        click(widget, R.id.widget_button_thirtyone_days);
        assertEquals(Options.TimeRange.THIRTYONE_DAYS, WidgetConfigStore.loadWidgetInterval(7, app));
        // Starting from 31 days, the range joker cycles 24 hours, 7 days, 31 days and back, one
        // step per click.
        for (Options.TimeRange next : new Options.TimeRange[]{Options.TimeRange.TWENTYFOUR_HOURS, Options.TimeRange.SEVEN_DAYS,
                Options.TimeRange.THIRTYONE_DAYS}) {
            click(widget, R.id.widget_button_joker_intervall);
            assertEquals(next, WidgetConfigStore.loadWidgetInterval(7, app));
        }

        click(widget, R.id.widget_group_by_onlineoffline_button);
        assertEquals(Options.GroupMode.BY_CONNECTED, WidgetConfigStore.loadWidgetGrouping(7, app));
        assertTrue(shows(widget, R.id.widget_group_by_onlineoffline_button, R.drawable.wlanlogger_icon_groupby_onlineoffline_marked));
        // Starting from BY_CONNECTED, the group joker cycles SSID, BSSID, BY_CONNECTED.
        for (Options.GroupMode next : new Options.GroupMode[]{Options.GroupMode.BY_SSID, Options.GroupMode.BY_BSSID,
                Options.GroupMode.BY_CONNECTED}) {
            click(widget, R.id.widget_group_by_joker);
            assertEquals(next, WidgetConfigStore.loadWidgetGrouping(7, app));
        }
        click(widget, R.id.widget_group_by_ssid_button);
        click(widget, R.id.widget_group_by_bssid_button);
        assertEquals(Options.GroupMode.BY_BSSID, WidgetConfigStore.loadWidgetGrouping(7, app));
        // Widget 8 was never clicked and keeps BY_SSID.
        assertEquals(Options.GroupMode.BY_SSID, WidgetConfigStore.loadWidgetGrouping(8, app));

        // Sync zeichnet alle Widgets neu
        Bitmap before = chart(widget);
        click(widget, R.id.sync_button);
        // Sync draws a new bitmap for widget 7 and also draws widget 8, which had no view before.
        assertTrue(before != chart(widget));
        assertTrue(shows(shadowOf(widgets).getViewFor(8), R.id.widget_group_by_ssid_button, R.drawable.wlanlogger_icon_groupby_ssid_marked));
    }

    /** Meldet eine neue Groesse (dp), wie AppWidgetManager es tut. */
    private View resize(int width, int height) {
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, width);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, height);
        widgets.updateAppWidgetOptions(7, options);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
        shadowOf(app.getMainLooper()).idle();
        return shadowOf(widgets).getViewFor(7);
    }

    /**
     * Counts how many of the given views are visible.
     */
    private static int shown(View widget, int... ids) {
        int count = 0;
        for (int id : ids) {
            count += widget.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return count;
    }

    @Test
    public void resizeRedrawsChartAndPicksButtonsByShape() {
        int[] ranges = {R.id.widget_button_twentyfour_hours, R.id.widget_button_seven_days, R.id.widget_button_thirtyone_days};
        int[] groupings = {R.id.widget_group_by_ssid_button, R.id.widget_group_by_bssid_button, R.id.widget_group_by_onlineoffline_button};
        update();

        View wide = resize(250, 110);
        float density = app.getResources().getDisplayMetrics().density;
        // The chart bitmap is the reported width in pixels, cut to an int: 250 dp at a density of
        // 1.5 gives 375 px.
        assertEquals((int) (250 * density), chart(wide).getWidth());
        // A wide widget (250 x 110) shows all three range buttons and all three grouping buttons,
        // and neither joker.
        assertEquals(3, shown(wide, ranges));
        assertEquals(3, shown(wide, groupings));
        assertEquals(0, shown(wide, R.id.widget_button_joker_intervall, R.id.widget_group_by_joker));

        // At 120 x 160 the range buttons stay, but the three grouping buttons give way to the
        // group joker.
        View square = resize(120, 160);
        assertEquals(3, shown(square, ranges));
        assertEquals(0, shown(square, groupings));
        assertEquals(1, shown(square, R.id.widget_group_by_joker));

        // At 110 x 300 both jokers replace the button rows, and the sync button stays visible.
        View tall = resize(110, 300);
        assertEquals(0, shown(tall, ranges));
        assertEquals(2, shown(tall, R.id.widget_button_joker_intervall, R.id.widget_group_by_joker));
        assertEquals(1, shown(tall, R.id.sync_button));
    }
}
