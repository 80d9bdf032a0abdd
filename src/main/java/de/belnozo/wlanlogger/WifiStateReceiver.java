/*
 * Records Wi-Fi connection events in the event table of the app database and derives connection
 * sessions from them. Each broadcast, or a direct call from a service, samples connectivity, SSID,
 * BSSID, MAC and IP. The sample is stored as an event row unless it matches the newest non-session
 * event. Rows with type WIFI_CONNECTION act as sessions: an open one is closed by writing dt_to
 * when the association drops or the SSID changes, and a new one is opened when the device is
 * associated without an open session. Each session change is reported to the listener given at
 * construction.
 */
package de.belnozo.wlanlogger;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import de.belnozo.wlanlogger.database.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public final class WifiStateReceiver extends BroadcastReceiver {

    /**
     * Receives the text for each session closed or opened; it is called without a null check, so
     * it must be set whenever a session change can happen.
     */
    private StatusListener listener;

    WifiStateReceiver(StatusListener listener) {
        this.listener = listener;
    }

    /**
     * Samples the current state and updates the event table. The action text becomes the type_id
     * of the stored event, for example a broadcast action or a caller's label. The database is
     * opened and closed within each call.
     */
    @SuppressWarnings({"TryFinallyCanBeTryWithResources", "deprecation"})
    public final void recordConnectionState(Context context, String action) {

        boolean isConnected = false;
        boolean isConnectedOrConnecting = false;
        String detailedState = "";

        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Without a connectivity service nothing is sampled or recorded.
        if (connMgr == null)
            {
            return;
            }

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // detailedState records why no Wi-Fi details were taken: either there is no active
        // network, or the active network is of another type. In both cases the connected flags
        // stay false.
        if (networkInfo == null)
            {
            detailedState = "networkNull";
            }
        else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            {
            isConnected = networkInfo.isConnected();
            isConnectedOrConnecting = networkInfo.isConnectedOrConnecting();
            detailedState = networkInfo.getDetailedState() == null ? "" :
                    networkInfo.getDetailedState().toString();
            }
        else
            {
            detailedState = "networkNotWifi";
            }

        // The IP integer from WifiInfo is converted to dotted text; an address of 0 is rendered as
        // 0.0.0.0.
        String ipAddress = WifiUtils.ipToString(WifiUtils.getWifiInfo(context).getIpAddress());
        WifiInfo info = WifiUtils.getWifiInfo(context);
        String ssid;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1)
            {
            // From API 27 on, the SSID is taken from the matching configured network
            WifiConfiguration config = WifiUtils.getCurrentConfiguration(context);
            ssid = (config == null) ? "" : config.SSID;
            }
        else
            {
            ssid = info.getSSID();
            }

        // An empty or missing SSID is replaced by the no_ssid_found text, so both the comparison
        // and the stored row carry readable text.
        if (ssid == null || ssid.isEmpty())
            {
            ssid = context.getString(R.string.no_ssid_found);
            }
        // Remove quotation marks
        if (ssid != null) { ssid = ssid.replace("\"",""); }

        String bssid            = WifiUtils.getWifiInfo(context).getBSSID();

        String macAddress       = WifiUtils.getWifiInfo(context).getMacAddress();
        DatabaseHelper helper   = new DatabaseHelper(context);
        SQLiteDatabase db       = helper.getWritableDatabase();

        // Determine the latest status

        String query = "" +
                "  select id,         " +
                "         ip,         " +
                "         ss_id,         " +
                "         mac,         " +
                "         bssid,         " +
                "         type_id,         " +
                "         isconnected,         " +
                "         isconnectedorconnecting,         " +
                "         detailedstate  " +
                "  from   event  " +
                "  where  id = (select max(id)               " +
                "               from   event               " +
                "               where  type_id != ?) ";

        // These defaults remain when no earlier non-session event exists. The query returns at
        // most one row: the newest event whose type_id is not WIFI_CONNECTION. Session rows
        // therefore never take part in the duplicate check.
        String qIp                      = "";
        String qSsId                    = "";
        String qMac                     = "";
        String qBssid                   = "";
        String qActionType              = "";
        boolean qIsConnected            = false;
        boolean qIsConnectedOrConnecting= false;
        String qDetailedState           = "";

        Cursor c = db.rawQuery(query, new String[]{"WIFI_CONNECTION"});

        while(c.moveToNext())
            {
            int cIpATOMIX                 = c.getColumnIndex("ip");
            int cSsIdATOMIX               = c.getColumnIndex("ss_id");
            int cMacATOMIX                = c.getColumnIndex("mac");
            int cBssidATOMIX              = c.getColumnIndex("bssid");
            int cActionTypeATOMIX         = c.getColumnIndex("type_id");
            int cIsConnectedATOMIX        = c.getColumnIndex("isconnected");
            int cIsConnectedOrConnectingATOMIX = c.getColumnIndex("isconnectedorconnecting");
            int cDetailedStateATOMIX     = c.getColumnIndex("detailedstate");

            if(!c.isNull(cIpATOMIX))                 { qIp = c.getString(cIpATOMIX);}
            // The stored SSID is quote-stripped as well, so it compares equal to the freshly
            // stripped ssid.
            if(!c.isNull(cSsIdATOMIX))               {String tempString = c.getString(cSsIdATOMIX); tempString = (tempString == null) ? "" : tempString; tempString = tempString.replace("\"","");  qSsId = tempString;}
            if(!c.isNull(cMacATOMIX))                { qMac = c.getString(cMacATOMIX);}
            if(!c.isNull(cBssidATOMIX))              { qBssid = c.getString(cBssidATOMIX);}
            if(!c.isNull(cActionTypeATOMIX))         { qActionType = c.getString(cActionTypeATOMIX);}
            if(!c.isNull(cIsConnectedATOMIX))        { qIsConnected = c.getInt(cIsConnectedATOMIX) > 0;}
            if(!c.isNull(cIsConnectedOrConnectingATOMIX)) { qIsConnectedOrConnecting = c.getInt(cIsConnectedOrConnectingATOMIX) > 0;}
            if(!c.isNull(cDetailedStateATOMIX))     { qDetailedState = c.getString(cDetailedStateATOMIX);}
            }
        c.close();

        // A sample equal in every field to the newest event is not stored again, and the session
        // logic below is skipped too. A null BSSID is compared as empty because a NULL column
        // reads back as the empty default. For example, a repeated broadcast with unchanged state
        // only closes the database and returns.
        final boolean recordIsTheSame = Objects.equals(macAddress, qMac)
                && Objects.equals(bssid == null ? "" : bssid, qBssid)
                && Objects.equals(ssid, qSsId)
                && Objects.equals(action, qActionType)
                && Objects.equals(ipAddress, qIp)
                && isConnected == qIsConnected
                && isConnectedOrConnecting == qIsConnectedOrConnecting
                && Objects.equals(detailedState, qDetailedState);


        if(recordIsTheSame)
            {
            db.close();
            return;
            }

        // Stores the new sample with the current time as dt_from. The flags are written as the
        // text 1 or 0, which reads back through getInt as greater than 0 or not.
        String queryInsertIntoTableEvent = ""
                + " insert into event (mac, bssid, ss_id, type_id, ip, dt_from, isconnected, isconnectedorconnecting, detailedstate) "
                + " Values (?, ?, ?, ?, ?, ?, ?, ?, ?) ";
        String[] inserts                 = new String[]{macAddress, bssid, ssid, action, ipAddress
                , DatabaseHelper.dateTimeFormat.format(new Date())
                , isConnected ? "1": "0"
                , isConnectedOrConnecting ? "1" : "0"
                , detailedState};
        db.execSQL(queryInsertIntoTableEvent, inserts);

        // Look for the latest recorded connection
        query = "" +
                "  select id,         " +
                "         ip,         " +
                "         dt_to,         " +
                "         ss_id  " +
                "  from   event  " +
                "  where  id = (select max(id)               " +
                "               from   event               " +
                "               where  type_id = ?) ";

        String lastRecordedSsId                    = "";

        long lastRecordedConnectionId              = 0;

        boolean recordOpen                         = true; // Last connection record still open (no dt_to)

        // Newest connection record. If there is none, the id stays 0 and recordOpen stays true,
        // the same as for an open record.
        Cursor c2 = db.rawQuery(query, new String[]{"WIFI_CONNECTION"});

        // At most one row is returned: the newest WIFI_CONNECTION event. A non-null dt_to marks
        // that session as closed.
        while(c2.moveToNext())
            {
            int cIdATOMIX          = c2.getColumnIndex("id");          // Index in DB-Tabelle
            int cDtToATOMIX        = c2.getColumnIndex("dt_to");       // Index in DB-Tabelle
            int cSsIdATOMIX        = c2.getColumnIndex("ss_id");       // Index in DB-Tabelle

            if (!c2.isNull(cIdATOMIX))
                {
                lastRecordedConnectionId = c2.getLong(cIdATOMIX);
                }
            if(!c2.isNull(cDtToATOMIX))
                {
                recordOpen = false;
                }
            if(!c2.isNull(cSsIdATOMIX))
                {
                String tempString = c2.getString(cSsIdATOMIX);
                tempString = (tempString == null) ? "" : tempString;
                tempString = tempString.replace("\"","");
                lastRecordedSsId = tempString;
                }
            }

        Date date = new Date();
        // Time of day for the status messages.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Associated means Wi-Fi is enabled and the connection info names a network; a network id
        // of -1 means none.
        boolean associated = wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo().getNetworkId() != -1;

        // connectionLost means an open session exists but the device is no longer associated.
        // isNewSSID means the open session belongs to another SSID, for example an open session
        // for Home while the device is now on Office.
        boolean connectionLost = ! associated && recordOpen;
        boolean isNewSSID = ! lastRecordedSsId.equals(ssid) && recordOpen;



        if (connectionLost || isNewSSID)
            {
            // Close the open connection record
            ContentValues values = new ContentValues();
            values.put("dt_to", DatabaseHelper.dateTimeFormat.format(new Date()));

            String       whereClause = " id = ? ";
            String[] whereArgs   = {String.valueOf(lastRecordedConnectionId)};
            db.update("event", values, whereClause, whereArgs);
            this.listener.showStatus(String.format(context.getString(R.string.since_not_connected_with), dateFormat.format(date), lastRecordedSsId));
            // recordOpen is cleared only on an SSID change. After a plain loss it stays true, and
            // because the device is not associated, no new session is opened below.
            if (! lastRecordedSsId.equals(ssid))
                {
                recordOpen = false;
                }
            }

        // A new session row is opened when the device is associated and the previous session is
        // closed, was closed just above, or does not exist yet (id 0). Example: switching from
        // Home to Office closes the Home row, clears recordOpen and inserts an Office row.
        if(associated && (!recordOpen || lastRecordedConnectionId == 0))
            {
            queryInsertIntoTableEvent = ""
                    + " insert into event (mac, bssid, ss_id, type_id, ip, dt_from, isconnected, isconnectedorconnecting, detailedstate) "
                    + " Values (?, ?, ?, ?, ?, ?, ?, ?, ?) ";
            inserts                 = new String[]{macAddress, bssid, ssid, "WIFI_CONNECTION", ipAddress
                    , DatabaseHelper.dateTimeFormat.format(new Date())
                    , isConnected ? "1": "0"
                    , isConnectedOrConnecting ? "1" : "0"
                    , detailedState};
            db.execSQL(queryInsertIntoTableEvent, inserts);

            this.listener.showStatus(String.format(context.getString(R.string.since_connected_with), dateFormat.format(date), ssid));
            }
        c2.close();
        db.close();
        }

    @Override
    public final void onReceive(Context context, Intent intent)
        {
        // The broadcast action string becomes the stored event type, so each kind of broadcast is
        // logged under its own type.
        String action = intent.getAction();

        recordConnectionState(context, action);
        }

    /**
     * Implemented by the services to show the since-connected and since-not-connected texts built
     * by recordConnectionState.
     */
    public interface StatusListener {
        void showStatus(String msg);
    }
}
