/*
 * Robolectric tests that start MainActivity against an event table seeded with two closed
 * connections, then check what the charts, menu, buttons, log list and stacked-bar taps produce.
 * setUp makes AsyncTask work run inline, so once start() has idled the main looper the fragments
 * already hold data read from the database. Each test drives the screen through performClick,
 * onOptionsItemSelected or raw touch events. It then reads the results back from fragments,
 * ConfigStore flags, dialogs, toasts and Robolectric shadows. Flags written with show() must come
 * before start(), so that the first layout already reflects them.
 */
package de.belnozo.wlanlogger;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.belnozo.wlanlogger.chart.ChartFragment;
import de.belnozo.wlanlogger.chart.ChartFragment2;
import de.belnozo.wlanlogger.chart.WifiChartFragment;
import de.belnozo.wlanlogger.database.ConfigStore;
import de.belnozo.wlanlogger.database.Options;
import de.belnozo.wlanlogger.widget.MyWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Die Jobs des Hauptbildschirms, vom Start der MainActivity aus.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Without this the background part of each load would stay queued, and the chart fragments
        // would still be empty when the assertions run.
        TestData.runTasksDirectly();
        // Cafe two days ago from 10:00 to 11:30 gives 1.5 hours, and Home yesterday from 00:00 to
        // 12:00 gives 12 hours; these are the values the chart tests expect. Cafe is inserted
        // first, and the assertions below find it in the first data set and the first pie entry.
        TestData.connection(app, "Cafe", "aa:aa:aa:aa:aa:02", TestData.at(2, 10, 0), TestData.at(2, 11, 30));
        TestData.connection(app, "Home", "aa:aa:aa:aa:aa:01", TestData.at(1, 0, 0), TestData.at(1, 12, 0));
    }

    /**
     * Only sets flags to true and never clears them, so a test can switch views on but not off
     * with it.
     */
    private static void show(Application app, Options.Setting... settings) {
        for (Options.Setting setting : settings) {
            ConfigStore.setConfigFlag(app, setting, true);
        }
    }

    /**
     * setup() takes the activity through create, start and resume. The looper is idled afterwards
     * so results posted by the loads are delivered before anything is asserted.
     */
    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void startShowsChartsFromEventsAndKeepsDataAfterRotation() {
        // Turns on all three charts and the log before start, so every fragment below has a view
        // with data.
        show(app, Options.Setting.SHOW_BAR_CHART, Options.Setting.SHOW_STACKED_BAR_CHART, Options.Setting.SHOW_PIE_CHART,
                Options.Setting.SHOW_LOG);
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();

        // The notification channel and the start of NotificationService both happen during setup,
        // without any user action.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("wlanLoggerChannel"));
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The bar fragment's view is cast to a.a.a.a.c.a_2; its getData().sets hold one set per
        // SSID.
        ChartFragment bar = (ChartFragment) activity.getFragmentManager().findFragmentById(R.id.mpBar);
        a.a.a.a.c.a_2 barChart = (a.a.a.a.c.a_2) bar.getView();
        assertEquals(2, barChart.getData().sets.size());
        assertEquals("Cafe", barChart.getData().sets.get(0).label);
        // In the default range the last day sits at index 6, so index 4 is two days ago (Cafe, 1.5
        // h) and index 5 is yesterday (Home, 12 h).
        assertEquals(1.5f, barChart.getData().sets.get(0).entries.get(4).y, 0.01f);
        assertEquals(12f, barChart.getData().sets.get(1).entries.get(5).y, 0.01f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mpBar).getVisibility());

        ChartFragment2 stacked = (ChartFragment2) activity.getFragmentManager().findFragmentById(R.id.mpStackedBar);
        assertTrue(stacked.getView() instanceof a.a.a.a.c.d);
        WifiChartFragment pie = (WifiChartFragment) activity.getFragmentManager().findFragmentById(R.id.mpPieChart);
        // The pie entries follow the same order as the bar sets: Cafe with 1.5 first, then Home
        // with 12.
        a.a.a.a.e.l slices = ((a.a.a.a.c.e) pie.getView()).getData().set;
        assertEquals(1.5f, slices.entries.get(0).y, 0.01f);
        assertEquals(12f, slices.entries.get(1).y, 0.01f);

        // The fragment tagged "data" is kept across recreation; assertSame below shows that the
        // rotated activity gets the same instance, not a new one.
        Fragment data = activity.getFragmentManager().findFragmentByTag("data");
        // Switching the qualifiers to landscape before recreate() makes the new activity inflate
        // the landscape layout.
        RuntimeEnvironment.setQualifiers("+land");
        MainActivity rotated = controller.recreate().get();
        shadowOf(app.getMainLooper()).idle();
        assertSame(data, rotated.getFragmentManager().findFragmentByTag("data"));
        // Only the landscape layout shows this left column, so its visibility confirms the rotated
        // layout was used.
        assertEquals(View.VISIBLE, rotated.findViewById(R.id.leftlinearlayoutfortwoviews).getVisibility());
        assertNotNull(rotated.getFragmentManager().findFragmentById(R.id.mpPieChart).getView());
    }

    @Test
    public void showHideButtonsToggleViewsAndSaveChoice() {
        // Three short connections today (Net1 to Net3, each from i:00 to i:30) bring the count to
        // five SSIDs, which the legend test below relies on.
        for (int i = 1; i <= 3; i++) {
            TestData.connection(app, "Net" + i, "aa:aa:aa:aa:aa:1" + i, TestData.at(0, i, 0), TestData.at(0, i, 30));
        }
        MainActivity activity = start().get();
        // With no chart flag set, the intro is shown and the bar chart is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_intro_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mpBar).getVisibility());
        View before = activity.getFragmentManager().findFragmentById(R.id.mpBar).getView();

        // The click shows the chart and also stores the choice in ConfigStore.
        activity.findViewById(R.id.button_show_barchart).performClick();
        shadowOf(app.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mpBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.id_intro_layout).getVisibility());
        assertTrue(ConfigStore.isConfigFlagSet(app, Options.Setting.SHOW_BAR_CHART));
        View after = activity.getFragmentManager().findFragmentById(R.id.mpBar).getView();
        // A different view object after the click shows that showing the chart rebuilds it rather
        // than just unhiding the old view.
        assertNotSame(before, after);
        assertEquals(5, ((a.a.a.a.c.a_2) after).getData().sets.size());
        // Hochformat, Torte aus, fuenf WLANs: die Legende zeigt eine Zeile je WLAN
        assertEquals(View.VISIBLE, activity.findViewById(R.id.legend).getVisibility());
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.legend)).getChildCount());
        // Turning the pie chart on hides the legend, and the second click turns the pie off again
        // so the state matches the start of the test.
        activity.findViewById(R.id.button_show_piechart).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.legend).getVisibility());
        activity.findViewById(R.id.button_show_piechart).performClick();

        // A second click on the same button hides the chart, brings the intro back and clears the
        // stored flag.
        activity.findViewById(R.id.button_show_barchart).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.mpBar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_intro_layout).getVisibility());
        assertFalse(ConfigStore.isConfigFlagSet(app, Options.Setting.SHOW_BAR_CHART));
    }

    /**
     * Takes the item from the options menu that setup created and passes it on as a user tap
     * would. It then idles the looper so that any reload the item starts has finished.
     */
    private void select(MainActivity activity, int id) {
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(id));
        shadowOf(app.getMainLooper()).idle();
    }

    /**
     * Fails with a ClassCastException if the bar fragment's view is not of type a.a.a.a.c.a_2.
     */
    private static a.a.a.a.e.a_2 barData(MainActivity activity) {
        return ((a.a.a.a.c.a_2) activity.getFragmentManager().findFragmentById(R.id.mpBar).getView()).getData();
    }

    @Test
    public void menuSetsRangeGroupingAndOptions() {
        MainActivity activity = start().get();

        // A 24-hour range gives 24 x labels, one per hour, and the seven-day flag is cleared in
        // the same step.
        select(activity, R.id.menu_twentyfour_hours);
        assertEquals(Options.TimeRange.TWENTYFOUR_HOURS, ConfigStore.getTimeInterval(app));
        assertFalse(ConfigStore.isConfigFlagSet(app, Options.Setting.TIME_INTERVALL_7_DAYS));
        assertEquals(24, ((ChartFragment) activity.getFragmentManager().findFragmentById(R.id.mpBar)).xLabels.length);
        assertEquals(60f, ((ChartFragment2) activity.getFragmentManager().findFragmentById(R.id.mpStackedBar)).axisMaximum, 0f);

        // The 31-day range comes first, so that both connections fall inside the range for the
        // grouping checks that follow.
        select(activity, R.id.menu_thirtyone_days);
        select(activity, R.id.menu_group_by_bssid);
        assertEquals(Options.GroupMode.BY_BSSID, ConfigStore.getGrouping(activity));
        // Grouping by BSSID makes each label SSID plus BSSID, so Cafe's label becomes "Cafe
        // aa:aa:aa:aa:aa:02".
        assertEquals("Cafe aa:aa:aa:aa:aa:02", ((WifiChartFragment) activity.getFragmentManager().findFragmentById(R.id.mpPieChart)).labels[0]);
        select(activity, R.id.menu_group_by_onlineoffline);
        // Grouping by online/offline folds every SSID into one set. Showing offline time then adds
        // a second set, labelled "Nicht verbunden".
        assertEquals(1, barData(activity).sets.size());
        assertEquals("Verbunden", barData(activity).sets.get(0).label);

        select(activity, R.id.show_offline_time);
        assertTrue(ConfigStore.isConfigFlagSet(app, Options.Setting.SHOW_OFFLINE_TIME));
        assertEquals("Nicht verbunden", barData(activity).sets.get(1).label);

        select(activity, R.id.show_status_bar);
        assertTrue(ConfigStore.isConfigFlagSet(app, Options.Setting.SHOW_STATUS_BAR));
        // With the status bar shown, the fullscreen window flag has to be cleared.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The item is hidden in the menu, yet calling onOptionsItemSelected with it still toggles
        // the setting.
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.show_no_animations).isVisible());
        select(activity, R.id.show_no_animations);
        assertFalse(ConfigStore.isConfigFlagSet(app, Options.Setting.SHOW_ANIMATIONS));
        // After this selection the compact log flag ends up false.
        select(activity, R.id.show_compact_log);
        assertFalse(ConfigStore.isConfigFlagSet(app, Options.Setting.SHOW_COMPACT_LOG));
    }

    @Test
    public void menuPicksDateRedrawsWidgetsDeletesOldEventsAndShowsAbout() {
        // An extra row 40 days old, with no end, makes three rows in the event table. The about
        // text below expects 2 entries, so this is the only row that deleting old events removes.
        TestData.event(app, "X", "Alt", "aa:aa:aa:aa:aa:09", TestData.at(40, 8, 0), null);
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, MyWidgetProvider.class);
        // Widget id 7 is bound but has no view yet. The null check below shows that only the
        // new-colors item draws it.
        shadowOf(widgets).addBoundWidget(7, info);
        MainActivity activity = start().get();

        select(activity, R.id.choose_to_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Date chosen = TestData.at(1, 0, 0);
        Calendar c = Calendar.getInstance();
        c.setTime(chosen);
        // Picks yesterday as the end date. The last of the seven x labels then has to equal that
        // date in the seven-day format.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(app.getMainLooper()).idle();
        String[] xLabels = ((ChartFragment) activity.getFragmentManager().findFragmentById(R.id.mpBar)).xLabels;
        assertEquals(Options.TimeRange.SEVEN_DAYS.format.format(chosen), xLabels[6]);

        assertNull(shadowOf(widgets).getViewFor(7));
        select(activity, R.id.menu_new_colors);
        assertNotNull(((ImageView) shadowOf(widgets).getViewFor(7).findViewById(R.id.mpVarChart)).getDrawable());

        select(activity, R.id.menu_empty_events);
        select(activity, R.id.menu_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        String text = ((TextView) about.findViewById(R.id.legal_text)).getText().toString();
        assertTrue(text, text.contains("Version: 1.0\nEinträge in der Ereignistabelle: 2\nAnzahl WLANs: 2"));
        // The OK button's text is taken from the ok_words array, so the test accepts any of its
        // entries.
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.ok_words))
                .contains(about.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString()));

        select(activity, R.id.log_to_clipboard);
        String clip = app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
        // The copied log has to include the Home connection from setUp.
        assertTrue(clip, clip.contains("Ssid: Home"));
        assertEquals("Das Protokoll liegt in der Zwischenablage.", ShadowToast.getTextOfLatestToast());

        select(activity, R.id.menu_close);
        assertTrue(activity.isFinishing());
    }

    /**
     * Searches only the direct children of the bar chart button's parent and matches Buttons by
     * their visible text. A missing button fails the test, with that text as the message.
     */
    private static View button(MainActivity activity, String text) {
        ViewGroup row = (ViewGroup) activity.findViewById(R.id.button_show_barchart).getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof Button && text.equals(((Button) row.getChildAt(i)).getText().toString())) {
                return row.getChildAt(i);
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void buttonsShowWifiInfoReloadAndToggleTitleBar() throws Exception {
        // Connects to Home before start, so the info dialog has a live connection to show.
        TestData.connect(app, "Home", "aa:aa:aa:aa:aa:01");
        MainActivity activity = start().get();

        button(activity, "WLAN").performClick();
        TableLayout table = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.table);
        assertEquals(4, table.getChildCount());
        assertEquals("\"Home\"", ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("10.0.0.5", ((TextView) ((TableRow) table.getChildAt(1)).getChildAt(1)).getText().toString());

        // A third SSID is written after start, and only the reload button brings it into the
        // chart: 2 sets become 3.
        TestData.connection(app, "Neu", "aa:aa:aa:aa:aa:03", TestData.at(0, 0, 0), TestData.at(0, 0, 30));
        button(activity, "Neu laden").performClick();
        shadowOf(app.getMainLooper()).idle();
        assertEquals(3, barData(activity).sets.size());

        assertTrue(activity.getActionBar().isShowing());
        // The title button hides the action bar that was showing at start.
        button(activity, "Titel").performClick();
        assertFalse(activity.getActionBar().isShowing());
    }

    @Test
    public void logListsNewestPageThenNewerAndOlderRows() {
        // Switches the compact log off, so every row is its own list item and the counts below
        // match the number of rows.
        ConfigStore.setConfigFlag(app, Options.Setting.SHOW_COMPACT_LOG, false);
        // 150 rows plus the 2 from setUp make 152. The first page holds the newest 100, so the
        // numbers in parentheses run from 152 - 100 + 1 = 53 up to 152.
        for (int i = 0; i < 150; i++) {
            TestData.event(app, "X", "Home", "aa:aa:aa:aa:aa:01", TestData.at(0, 0, 0), null);
        }
        MainActivity activity = start().get();
        ListView list = activity.findViewById(R.id.scroll_view);
        assertEquals(100, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("(53)"));
        assertTrue(list.getAdapter().getItem(99).toString().startsWith("(152)"));

        TestData.event(app, "X", "Home", "aa:aa:aa:aa:aa:01", TestData.at(0, 0, 0), null);
        // A reload adds the new row 153 to the end of the list and keeps the 100 already listed,
        // giving 101.
        activity.reloadViews(null);
        shadowOf(app.getMainLooper()).idle();
        assertEquals(101, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(100).toString().startsWith("(153)"));

        // Scrolling to the top and reporting the idle state loads the older rows: all 153,
        // starting with (1).
        list.setSelection(0);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(app.getMainLooper()).idle();
        assertEquals(153, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("(1)"));
    }

    @Test
    public void tapOnStackedBarToastsValueAndTimeSpan() {
        show(app, Options.Setting.SHOW_STACKED_BAR_CHART);
        View chart = start().get().getFragmentManager().findFragmentById(R.id.mpStackedBar).getView();
        // Tippen ueber die ganze Flaeche; gestern (Balken 1) war Home von 00:00 bis 12:00 verbunden
        Set<String> toasts = new HashSet<>();
        // Taps on a 4-pixel grid over the whole chart, each tap as a DOWN and an UP at the same
        // point. The latest toast text goes into a set, which removes repeats.
        for (int x = 0; x < chart.getWidth(); x += 4) {
            for (int y = 0; y < chart.getHeight(); y += 4) {
                long t = SystemClock.uptimeMillis();
                chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
                toasts.add(ShadowToast.getTextOfLatestToast());
            }
        }
        // The toast shows the bar's value and the time span of the connection: 12 hours for Home,
        // from 00:00:00 to 12:00:00.
        assertTrue(toasts.toString(), toasts.contains("12.00 (Home)\n00:00:00 bis 12:00:00"));
    }
}
