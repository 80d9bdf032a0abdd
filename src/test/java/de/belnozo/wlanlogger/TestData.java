/*
 * Test helpers shared by the Robolectric tests. They insert rows directly into the app's event
 * table and set the WifiManager and ConnectivityManager shadows to a connected or disconnected
 * state. Dates come from at(), relative to the current day, so the tests do not depend on when
 * they run.
 */
package de.belnozo.wlanlogger;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import de.belnozo.wlanlogger.database.DatabaseHelper;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Calendar;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

/**
 * Testdaten: Verbindungszeilen in der Ereignistabelle und ein WLAN-Zustand ueber die Shadows.
 */
public final class TestData {
    /** Hintergrundarbeit der AsyncTasks laeuft sofort im aufrufenden Thread. */
    public static void runTasksDirectly() {
        // Runs each task in the calling thread instead of on a background executor, so a load is
        // finished before the next line runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Heute minus daysAgo Tage um hour:minute. */
    public static Date at(int daysAgo, int hour, int minute) {
        // Calendar.add carries over month and year boundaries: at(40, 8, 0) gives the correct date
        // 40 days back. Seconds and milliseconds are zeroed, so the stored text holds whole
        // minutes.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** Schreibt eine Zeile vom Typ type; to == null laesst eine Verbindung offen. */
    public static void event(Context ctx, String type, String ssid, String bssid, Date from, Date to) {
        // Each call opens and closes its own database.
        SQLiteDatabase db = new DatabaseHelper(ctx).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("type_id", type);
        cv.put("ss_id", ssid);
        cv.put("bssid", bssid);
        cv.put("mac", "02:00:00:00:00:00");
        // This IP matches the address that connect() sets, so event rows and live Wi-Fi info show
        // the same 10.0.0.5.
        cv.put("ip", "10.0.0.5");
        // The app's own DatabaseHelper.dateTimeFormat is used, so the stored dates are in the form
        // the app reads.
        cv.put("dt_from", DatabaseHelper.dateTimeFormat.format(from));
        // Leaving dt_to out stores NULL, which marks the connection as still open.
        if (to != null) {
            cv.put("dt_to", DatabaseHelper.dateTimeFormat.format(to));
        }
        db.insert("event", null, cv);
        db.close();
    }

    public static void connection(Context ctx, String ssid, String bssid, Date from, Date to) {
        event(ctx, "WIFI_CONNECTION", ssid, bssid, from, to);
    }

    /** Das Geraet ist mit ssid verbunden (ueber ein konfiguriertes Netz, wie ab API 27 gelesen). */
    public static void connect(Context ctx, String ssid, String bssid) throws Exception {
        WifiManager wifi = ctx.getSystemService(WifiManager.class);
        WifiConfiguration config = new WifiConfiguration();
        // The SSID is stored with quotes around it; the WLAN dialog test therefore expects
        // "\"Home\"".
        config.SSID = "\"" + ssid + "\"";
        WifiInfo info = ShadowWifiInfo.newInstance();
        // addNetwork returns the new network's id. Putting that id on WifiInfo ties the connection
        // to this configuration, and the SSID is found through it.
        shadowOf(info).setNetworkId(wifi.addNetwork(config));
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{10, 0, 0, 5}));
        shadowOf(wifi).setConnectionInfo(info);
        // Also marks an active Wi-Fi network as connected, so code that checks connectivity sees
        // the same state as WifiManager.
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Kein WLAN mehr verbunden. */
    public static void disconnect(Context ctx) {
        // An empty WifiInfo plus no active network is the disconnected state that the receiver
        // tests expect.
        shadowOf(ctx.getSystemService(WifiManager.class)).setConnectionInfo(ShadowWifiInfo.newInstance());
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }
}
