/*
 * Robolectric tests for writing Wi-Fi state into the event table. They cover NotificationService
 * in the foreground, the NetworkSchedulerService job that MainActivity schedules, and
 * WifiStateReceiver called directly. Wi-Fi state is set through TestData.connect and disconnect.
 * rows() turns the table into short strings in id order, so each check compares the table's
 * contents in the order rows were inserted.
 */
package de.belnozo.wlanlogger;

import android.app.Application;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import de.belnozo.wlanlogger.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Aufzeichnung der WLAN-Ereignisse: Dienst im Vordergrund, Job und die Regeln des Empfaengers.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs background tasks inline, so every write has finished by the time rows() reads the
        // table.
        TestData.runTasksDirectly();
    }

    /** Zeilen der Ereignistabelle als "type_id ss_id offen|zu", in id-Reihenfolge. */
    private List<String> rows() {
        // Opens its own DatabaseHelper on each call and closes it again. Every row becomes type,
        // SSID, and "offen" if dt_to is NULL or "zu" if it is set.
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        Cursor c = db.rawQuery("select type_id, ss_id, dt_to from event order by id", null);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            rows.add(c.getString(0) + " " + c.getString(1) + (c.isNull(2) ? " offen" : " zu"));
        }
        c.close();
        db.close();
        return rows;
    }

    private static String bigText(Notification notification) {
        // String.valueOf turns a missing big text into "null", so endsWith fails with a readable
        // message instead of a NullPointerException.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
    }

    @Test
    public void notificationServiceRecordsInForegroundAndShowsStatus() throws Exception {
        // The connection must exist before the service starts, so the first check already finds
        // Home.
        TestData.connect(app, "Home", "aa:aa:aa:aa:aa:01");
        NotificationService service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("wlanLoggerChannel", notification.getChannelId());
        assertTrue(bigText(notification), bigText(notification).endsWith("verbunden mit Home"));
        // One start writes two rows: the check made when the job starts and the open connection.
        assertEquals(List.of("CHECK_WIFI_AFTER_JOB_START Home offen", "WIFI_CONNECTION Home offen"), rows());

        // Der registrierte Empfaenger schliesst die Verbindung beim naechsten Broadcast
        TestData.disconnect(app);
        // The broadcast only reaches the receiver that the service registered once the looper is
        // idled. After that, row 1 has an end time.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        shadowOf(app.getMainLooper()).idle();
        assertEquals("WIFI_CONNECTION Home zu", rows().get(1));
        assertTrue(bigText(shadowOf(service).getLastForegroundNotification()).endsWith("nicht mehr verbunden mit Home"));
    }

    @Test
    public void startedAppSchedulesJobThatRecordsWifiState() throws Exception {
        // Starting the activity schedules exactly one job, and that job is kept across reboots.
        Robolectric.buildActivity(MainActivity.class).setup();
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(NetworkSchedulerService.class.getName(), jobs.get(0).getService().getClassName());
        assertTrue(jobs.get(0).isPersisted());

        TestData.connect(app, "Office", "aa:aa:aa:aa:aa:02");
        NetworkSchedulerService service = Robolectric.buildService(NetworkSchedulerService.class).create().get();
        // onStartJob returns true and writes the same two rows as the service does.
        assertTrue(service.onStartJob(null));
        assertEquals(List.of("CHECK_WIFI_AFTER_JOB_START Office offen", "WIFI_CONNECTION Office offen"), rows());
        // Waehrend der Job laeuft, nimmt sein Empfaenger Broadcasts auf
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        shadowOf(app.getMainLooper()).idle();
        assertEquals(3, rows().size());
        // onStopJob also returns true.
        assertTrue(service.onStopJob(null));
    }

    @Test
    public void receiverDropsRepeatsAndTracksConnections() throws Exception {
        List<String> status = new ArrayList<>();
        // status::add collects every status text the receiver reports, so the test can count them.
        WifiStateReceiver receiver = new WifiStateReceiver(status::add);
        Intent wifiChanged = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION);

        // Ohne WLAN: eine Zeile mit Platzhalter-SSID, keine Verbindung; die Wiederholung faellt weg
        TestData.disconnect(app);
        // Two calls with the same state write one row and one status; the second call is dropped
        // as a repeat. The row's type is the intent action, and with no Wi-Fi the SSID is a fixed
        // placeholder.
        receiver.onReceive(app, wifiChanged);
        receiver.onReceive(app, wifiChanged);
        assertEquals(List.of(WifiManager.WIFI_STATE_CHANGED_ACTION + " Keine SSID gefunden offen"), rows());
        assertEquals(1, status.size());

        // Verbunden mit A: Ereignis und offene Verbindung
        TestData.connect(app, "A", "aa:aa:aa:aa:aa:0a");
        // Connecting to A adds an event row and an open WIFI_CONNECTION row, 3 rows in all. The
        // repeated call adds nothing.
        receiver.onReceive(app, wifiChanged);
        receiver.onReceive(app, wifiChanged);
        assertEquals(3, rows().size());
        assertEquals("WIFI_CONNECTION A offen", rows().get(2));

        // Wechsel zu B: A wird geschlossen und B im selben Aufruf geoeffnet
        TestData.connect(app, "B", "aa:aa:aa:aa:aa:0b");
        // A single call after switching to B closes A's row, which is updated in place at index 2,
        // and then appends B's event row and B's open connection. The status list grows to 5.
        receiver.onReceive(app, wifiChanged);
        List<String> rows = rows();
        assertEquals(List.of("WIFI_CONNECTION A zu", WifiManager.WIFI_STATE_CHANGED_ACTION + " B offen", "WIFI_CONNECTION B offen"),
                rows.subList(2, 5));
        assertEquals(5, status.size());
        assertTrue(status.get(3).contains("nicht mehr verbunden mit A"));
        assertTrue(status.get(4).contains("verbunden mit B"));

        // Ein anderes Ereignis bei gleicher Verbindung laesst die offene Zeile stehen
        receiver.onReceive(app, new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        assertEquals(6, rows().size());
        assertEquals("WIFI_CONNECTION B offen", rows().get(4));
    }

    /** Wie die Plattform bei ausgeschaltetem WLAN: keine Liste der gespeicherten Netze. */
    @Implements(WifiManager.class)
    public static class NoConfiguredNetworks extends ShadowWifiManager {
        /**
         * getConfiguredNetworks returns null here, so the receiver has no list of saved networks
         * to read from.
         */
        @Implementation
        protected List<WifiConfiguration> getConfiguredNetworks() {
            return null;
        }
    }

    @Test
    @Config(shadows = NoConfiguredNetworks.class)
    public void receiverRecordsPlaceholderWithoutSavedNetworks() {
        TestData.disconnect(app);
        // Even without saved networks, the receiver writes the placeholder row and does not fail.
        new WifiStateReceiver(status -> { }).onReceive(app, new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        assertEquals(List.of(WifiManager.WIFI_STATE_CHANGED_ACTION + " Keine SSID gefunden offen"), rows());
    }
}
