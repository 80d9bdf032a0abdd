package de.belnozo.wlanlogger;

import android.app.Application;
import android.app.Fragment;
import android.app.NotificationManager;
import android.view.View;

import de.belnozo.wlanlogger.chart.ChartFragment;
import de.belnozo.wlanlogger.chart.ChartFragment2;
import de.belnozo.wlanlogger.chart.WifiChartFragment;
import de.belnozo.wlanlogger.database.ConfigStore;
import de.belnozo.wlanlogger.database.Options;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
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
        TestData.runTasksDirectly();
        TestData.connection(app, "Cafe", "aa:aa:aa:aa:aa:02", TestData.at(2, 10, 0), TestData.at(2, 11, 30));
        TestData.connection(app, "Home", "aa:aa:aa:aa:aa:01", TestData.at(1, 0, 0), TestData.at(1, 12, 0));
    }

    private static void show(Application app, Options.Setting... settings) {
        for (Options.Setting setting : settings) {
            ConfigStore.setConfigFlag(app, setting, true);
        }
    }

    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void startShowsChartsFromEventsAndKeepsDataAfterRotation() {
        show(app, Options.Setting.SHOW_BAR_CHART, Options.Setting.SHOW_STACKED_BAR_CHART, Options.Setting.SHOW_PIE_CHART,
                Options.Setting.SHOW_LOG);
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();

        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("wlanLoggerChannel"));
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ChartFragment bar = (ChartFragment) activity.getFragmentManager().findFragmentById(R.id.mpBar);
        a.a.a.a.c.a_2 barChart = (a.a.a.a.c.a_2) bar.getView();
        assertEquals(2, barChart.getData().sets.size());
        assertEquals("Cafe", barChart.getData().sets.get(0).label);
        assertEquals(1.5f, barChart.getData().sets.get(0).entries.get(4).y, 0.01f);
        assertEquals(12f, barChart.getData().sets.get(1).entries.get(5).y, 0.01f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mpBar).getVisibility());

        ChartFragment2 stacked = (ChartFragment2) activity.getFragmentManager().findFragmentById(R.id.mpStackedBar);
        assertTrue(stacked.getView() instanceof a.a.a.a.c.d);
        WifiChartFragment pie = (WifiChartFragment) activity.getFragmentManager().findFragmentById(R.id.mpPieChart);
        a.a.a.a.e.l slices = ((a.a.a.a.c.e) pie.getView()).getData().set;
        assertEquals(1.5f, slices.entries.get(0).y, 0.01f);
        assertEquals(12f, slices.entries.get(1).y, 0.01f);

        Fragment data = activity.getFragmentManager().findFragmentByTag("data");
        RuntimeEnvironment.setQualifiers("+land");
        MainActivity rotated = controller.recreate().get();
        shadowOf(app.getMainLooper()).idle();
        assertSame(data, rotated.getFragmentManager().findFragmentByTag("data"));
        assertEquals(View.VISIBLE, rotated.findViewById(R.id.leftlinearlayoutfortwoviews).getVisibility());
        assertNotNull(rotated.getFragmentManager().findFragmentById(R.id.mpPieChart).getView());
    }

    @Test
    public void showHideButtonsToggleViewsAndSaveChoice() {
        MainActivity activity = start().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_intro_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mpBar).getVisibility());
        View before = activity.getFragmentManager().findFragmentById(R.id.mpBar).getView();

        activity.findViewById(R.id.button_show_barchart).performClick();
        shadowOf(app.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mpBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.id_intro_layout).getVisibility());
        assertTrue(ConfigStore.isConfigFlagSet(app, Options.Setting.SHOW_BAR_CHART));
        View after = activity.getFragmentManager().findFragmentById(R.id.mpBar).getView();
        assertNotSame(before, after);
        assertEquals(2, ((a.a.a.a.c.a_2) after).getData().sets.size());

        activity.findViewById(R.id.button_show_barchart).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.mpBar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_intro_layout).getVisibility());
        assertTrue(!ConfigStore.isConfigFlagSet(app, Options.Setting.SHOW_BAR_CHART));
    }
}
