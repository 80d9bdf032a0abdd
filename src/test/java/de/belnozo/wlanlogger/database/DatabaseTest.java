/*
 * Checks the database that DatabaseHelper creates and migrates, ConfigStore's interval and
 * grouping flags, WidgetConfigStore's values per widget and the colours from WifiColorAssigner.
 * Every result is read back with plain SQL. column opens a new DatabaseHelper for each query, and
 * that open is where a version changed by rewrite is expected to be migrated. rewrite writes rows
 * and the stored version straight into the file, so no upgrade runs while the test sets up old or
 * broken data.
 */
package de.belnozo.wlanlogger.database;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import de.belnozo.wlanlogger.MainActivity;
import de.belnozo.wlanlogger.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Datenbank: Anlegen, Versionswechsel, Einstellungen, Widget-Einstellungen und Farbvergabe.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the first column of every row as a string, so counts are compared as text such as
     * "14".
     */
    private List<String> column(String sql) {
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        List<String> values = new ArrayList<>();
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        db.close();
        return values;
    }

    /** Setzt die gespeicherte Version und fuehrt sql aus, ohne die Hilfsklasse. */
    private void rewrite(int version, String... sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("database.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        for (String statement : sql) {
            db.execSQL(statement);
        }
        db.setVersion(version);
        db.close();
    }

    @Test
    public void createsDefaultsAndMigratesBetweenVersions() {
        // The helper is expected to create 14 config rows, with the seven-day interval switched on
        // and join_ints holding 1000 rows numbered 0 to 999.
        assertEquals("14", column("select count(*) from config").get(0));
        assertEquals(List.of("1"), column("select value from config where name = 'is_intervall_7_days'"));
        assertEquals(List.of("1000", "0", "999"), column("select count(*) from join_ints union all select min(joinint) from join_ints "
                + "union all select max(joinint) from join_ints"));

        // Von 3: fehlende Vorgaben kommen dazu, gespeicherte Werte bleiben, der alte Schluessel geht
        rewrite(3, "delete from config where name = 'is_show_log'", "update config set value = '1' where name = 'is_show_pie_chart'",
                "insert into config values ('evaluate_wifi_connection_status', '1')");
        // The rewrite leaves 14 - 1 + 1 = 14 rows. The upgrade then puts is_show_log back with 0
        // and drops evaluate_wifi_connection_status, which again gives 14.
        assertEquals(List.of("0"), column("select value from config where name = 'is_show_log'"));
        assertEquals(List.of("1"), column("select value from config where name = 'is_show_pie_chart'"));
        assertEquals("14", column("select count(*) from config").get(0));

        // Von 4: nur der alte Schluessel geht
        rewrite(4, "delete from config where name = 'is_show_log'", "insert into config values ('evaluate_wifi_connection_status', '1')");
        // This time is_show_log stays missing and only evaluate_wifi_connection_status is dropped,
        // so the count is 14 - 1 + 1 - 1 = 13.
        assertEquals("13", column("select count(*) from config").get(0));

        // Zurueck von 4 fuellt die Vorgaben auf; eine neuere Version bleibt unveraendert und wirft nicht
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        // onDowngrade is called directly on an open database; it restores the missing is_show_log
        // row, which brings the count back to 14.
        new DatabaseHelper(app).onDowngrade(db, 4, 3);
        db.close();
        assertEquals("14", column("select count(*) from config").get(0));
        rewrite(6, "delete from config where name = 'is_show_log'");
        // A stored version of 6 is expected to be newer than the helper's own. Opening it must not
        // throw and must leave the 13 rows as they are.
        assertEquals("13", column("select count(*) from config").get(0));
    }

    @Test
    public void configFlagsLastOneWinsWithFallbacks() {
        // get() without create() gives the activity without running onCreate; getGrouping takes an
        // activity, while the other calls take the application.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        ConfigStore.setConfigFlag(app, Options.Setting.TIME_INTERVALL_7_DAYS, false);
        // The seven-day flag is cleared and no other interval flag is set, so SEVEN_DAYS is the
        // fallback.
        assertEquals(Options.TimeRange.SEVEN_DAYS, ConfigStore.getTimeInterval(app));
        ConfigStore.setConfigFlag(app, Options.Setting.TIME_INTERVALL_24_HOURS, true);
        assertEquals(Options.TimeRange.TWENTYFOUR_HOURS, ConfigStore.getTimeInterval(app));
        ConfigStore.setConfigFlag(app, Options.Setting.TIME_INTERVALL_31_DAYS, true);
        // The 24-hour and 31-day flags are now both set, and the test expects the 31-day flag to
        // win.
        assertEquals(Options.TimeRange.THIRTYONE_DAYS, ConfigStore.getTimeInterval(app));

        ConfigStore.setConfigFlag(app, Options.Setting.GROUP_BY_SSID, false);
        assertEquals(Options.GroupMode.BY_SSID, ConfigStore.getGrouping(activity));
        ConfigStore.setConfigFlag(app, Options.Setting.GROUP_BY_ONLINE_OFFLINE, true);
        assertEquals(Options.GroupMode.BY_CONNECTED, ConfigStore.getGrouping(activity));
        ConfigStore.setConfigFlag(app, Options.Setting.GROUP_BY_BSSID, true);
        // In the same way, BY_BSSID is expected to win over the online/offline grouping when both
        // flags are set.
        assertEquals(Options.GroupMode.BY_BSSID, ConfigStore.getGrouping(activity));

        // Fehlt die Zeile, legt setConfigFlag keine an
        rewrite(5, "delete from config where name = 'is_show_log'");
        ConfigStore.setConfigFlag(app, Options.Setting.SHOW_LOG, true);
        assertFalse(ConfigStore.isConfigFlagSet(app, Options.Setting.SHOW_LOG));
    }

    @Test
    public void widgetSettingsFallBackForMissingOrUnknownValues() {
        assertEquals(Options.TimeRange.SEVEN_DAYS, WidgetConfigStore.loadWidgetInterval(3, app));
        assertEquals(Options.GroupMode.BY_SSID, WidgetConfigStore.loadWidgetGrouping(3, app));
        WidgetConfigStore.saveWidgetInterval(3, Options.TimeRange.THIRTYONE_DAYS, app);
        WidgetConfigStore.saveWidgetInterval(3, Options.TimeRange.TWENTYFOUR_HOURS, app);
        // Saving the same widget twice keeps one row, holding the later value.
        assertEquals(Options.TimeRange.TWENTYFOUR_HOURS, WidgetConfigStore.loadWidgetInterval(3, app));
        assertEquals(List.of("1"), column("select count(*) from widget_config where widget_id = 3"));

        // Every widget_config value becomes FORTNIGHT and a BY_COLOR grouping row is added.
        // Neither is a known name, so both loads are expected to fall back to the defaults.
        rewrite(5, "update widget_config set value = 'FORTNIGHT'", "insert into widget_config values (3, 'GroupMode', 'BY_COLOR')");
        assertEquals(Options.TimeRange.SEVEN_DAYS, WidgetConfigStore.loadWidgetInterval(3, app));
        assertEquals(Options.GroupMode.BY_SSID, WidgetConfigStore.loadWidgetGrouping(3, app));
    }

    @Test
    public void colorsMasterPerSsidLighterShadesPerBssid() {
        for (int i = 1; i <= 5; i++) {
            // Five BSSIDs under one SSID, each with a 30-minute connection, are inserted in this
            // order, which the rowid ordering below relies on.
            TestData.connection(app, "Home", "aa:aa:aa:aa:aa:0" + i, TestData.at(1, i, 0), TestData.at(1, i, 30));
        }
        WifiColorAssigner.assignColors(app);
        List<String> colors = column("select bssid_color from wifi where ssid = 'Home' order by rowid");
        assertEquals(5, colors.size());
        assertEquals(1, column("select 1 from wifi where ssid = 'alle' and is_ssid_master = 1").size());

        // The first BSSID carries the master colour unchanged; the second to fourth are lighter by
        // one to three fifths.
        int master = Integer.parseInt(colors.get(0));
        for (int count = 1; count <= 3; count++) {
            int shade = Integer.parseInt(colors.get(count));
            assertEquals(lighter(Color.red(master), count), Color.red(shade));
            assertEquals(lighter(Color.green(master), count), Color.green(shade));
            assertEquals(lighter(Color.blue(master), count), Color.blue(shade));
        }
        // Ab vier Eintraegen gilt wieder die Farbe des Masters
        assertEquals(master, Integer.parseInt(colors.get(4)));
        assertEquals(List.of(String.valueOf(master)), column("select distinct ssid_color from wifi where ssid = 'Home'"));
    }

    /** Je vorhandenem Eintrag ein Fuenftel des Abstands zu Weiss. */
    private static int lighter(int channel, int count) {
        // For example, channel 100 with count 2 gives 100 + (int) (155 / 5.0 * 2) = 100 + 62 =
        // 162; the cast truncates any fraction.
        return channel + (int) ((255 - channel) / 5.0 * count);
    }
}
