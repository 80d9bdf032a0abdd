/*
 * Assigns display colors to networks in the wifi table, one row per BSSID/SSID pair seen in
 * WIFI_CONNECTION events of the configured time range. The first BSSID of an SSID becomes the
 * master row with a random color; the next three get shades moved one, two and three fifths toward
 * white, and any further ones reuse the master color. A master row with SSID "alle" is added when
 * missing. resetWifiData empties the table and advances the static refreshCounter before
 * reassigning.
 */
package de.belnozo.wlanlogger.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import java.util.Calendar;
import java.util.Date;

/**
 * Speichert die Farben der Netze aus der Datenbank
 * in die Tabelle wifi mit dem richtigen Farbwert
 */
public final class WifiColorAssigner {

    /**
     * Cycles 0 to 3, changes only in resetWifiData and starts at 0 on each class load; while it is
     * 0, new bsi_ masters get the fixed color. Resets 1, 2, 3 give 1, 2, 3, and the fourth gives 0
     * again.
     */
    private static int refreshCounter = 0;

    /**
     * Löscht vollständig alle Tabelleninhalte von wifi und vergibt die Farben neu
     */
    public static void resetWifiData(Context ctx) {
        DatabaseHelper mDbHelper = new DatabaseHelper(ctx);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // The where clause "1" matches every row, so all earlier colors are lost before
        // reassignment.
        db.delete("wifi", "1", null);
        db.close();
        // Advanced before assignColors, so the new value is the one checked for bsi_ networks.
        refreshCounter = ((refreshCounter + 1) % 4);
        assignColors(ctx);
    }

    /**
     * Legt Farben für Netze in der Tabelle WIFI ab.
     */
    public static void assignColors(Context ctx) {
        DatabaseHelper mDbHelper = new DatabaseHelper(ctx);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        String type = "WIFI_CONNECTION";

        final Options.TimeRange interval = ConfigStore.getTimeInterval(ctx);

        // Midnight today plus one day: the reference point is the start of tomorrow, whatever the
        // current time.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        c.add(Calendar.DATE, 1);

        Date historyStart = c.getTime();

        String dateTime = DatabaseHelper.dateTimeFormat.format(historyStart);

        // Wrapped as an SQLite datetime() expression because it is pasted twice into the SQL text
        // rather than bound.
        dateTime = "datetime('" + dateTime + "')";

        //language=SQL
        String sql = "  select bssid," +
                "         ss_id " +
                " from   event ev" +
                "  where  1 = 1" +
                "  and    dt_from is not null" +
                "  and    ev.type_id = ?" +
                "  and    strftime('%s',ifnull(dt_to, " + dateTime
                + ")) - (strftime('%s'," + dateTime + ") - 3600 * ? * ?) > 0" +
                "  group by bssid, ss_id ";

        // An event counts when its end, or the reference point if dt_to is null, lies after the
        // reference point minus 3600 * days * step seconds; group by yields one row per distinct
        // bssid/ss_id pair.
        Cursor cursor = db.rawQuery(sql, new String[]{type, interval.days + "", interval.step + ""});
        int networkCount = cursor.getCount();

        String[][] network = new String[networkCount][2];

        int netCounter = 0;
        while (cursor.moveToNext()) {
            int indexBssid = cursor.getColumnIndex("bssid");
            int indexSsid = cursor.getColumnIndex("ss_id");

            String bssid = "";
            String ssid = "";
            // NULL columns become empty strings, so the startsWith check and the lookups below
            // never see null.
            if (!cursor.isNull(indexBssid)) {
                bssid = cursor.getString(cursor.getColumnIndex("bssid"));
            }
            if (!cursor.isNull(indexSsid)) {
                ssid = cursor.getString(cursor.getColumnIndex("ss_id"));
            }

            network[netCounter][0] = bssid;
            network[netCounter][1] = ssid;

            netCounter++;
        }

        String bssid = "alle"; // der Fall für die Drehrad-Animation

        for (int i = 0; i < networkCount; i++) {

            // Farbe erzeugen
            int red = (int) Math.round(Math.random() * 255);
            int blue = (int) Math.round(Math.random() * 255);
            int green = (int) Math.round(Math.random() * 255);
            int color = Color.rgb(red, blue, green);

            // Counts wifi rows of this SSID, including rows inserted earlier in this loop, capped
            // at 4; this is what moves each further BSSID of an SSID one shade on.
            int count = DatabaseQueries.countUpToFour("wifi", new String[]{"ssid"}, new String[]{network[i][1]}, db);

            // First row of this SSID: it becomes the master, with ssid_color and bssid_color
            // equal.
            if (count == 0) {
                if (refreshCounter % 4 == 0 && network[i][1].startsWith("bsi_")) {
                    color = Color.rgb(254, 153, 21);
                }

                ContentValues contentValues = new ContentValues();
                contentValues.put("bssid", network[i][0]);
                contentValues.put("ssid", network[i][1]);
                contentValues.put("is_ssid_master", 1);
                contentValues.put("ssid_color", color);
                contentValues.put("bssid_color", color);
                db.insert("wifi", null, contentValues);
            } else {
                // Farbe des Master-Eintrags dieser SSID suchen

                cursor.close();

                // The previous cursor was closed just above, so only the cursor assigned last
                // needs the close after the loop.
                sql = "  select ssid_color  from   " + "wifi" +
                        "  where  1 = 1  and    ssid = ? " +
                        " and    is_ssid_master = 1 ";
                cursor = db.rawQuery(sql, new String[]{network[i][1]});


                int masterCount = cursor.getCount();
                if (masterCount > 0) {
                    int ssidColorIndex = cursor.getColumnIndex("ssid_color");
                    cursor.moveToFirst();
                    int ssidColor = cursor.getInt(ssidColorIndex);

                    // Shades for counts 1 to 3: each channel moves count fifths of its distance to
                    // 255. Master (100, 0, 200) with count 1 gives (131, 51, 211), with count 2
                    // (162, 102, 222).
                    if (count < 4) {

                        // Erzeugen beruhend auf vorhandener Farbe
                        red = Color.red(ssidColor);
                        green = Color.green(ssidColor);
                        blue = Color.blue(ssidColor);
                        // distance of Pixel to white
                        int reddist = (255 - red);
                        int greendist = (255 - green);
                        int bluedist = (255 - blue);
                        // move one fifth per existing entry
                        reddist = (int) ((reddist * (1.0 / 5)) * count);
                        greendist = (int) ((greendist * (1.0 / 5)) * count);
                        bluedist = (int) ((bluedist * (1.0 / 5)) * count);
                        // Zusammensetzen
                        red = red + reddist;
                        blue = blue + bluedist;
                        green = green + greendist;

                        color = Color.rgb(red, green, blue);

                        ContentValues contentValues = new ContentValues();
                        contentValues.put("bssid", network[i][0]);
                        contentValues.put("ssid", network[i][1]);
                        // Shade rows keep the master color in ssid_color and carry the shade only
                        // in bssid_color.
                        contentValues.put("ssid_color", ssidColor);
                        contentValues.put("bssid_color", color);
                        db.insert("wifi", null, contentValues);

                    }
                    // With count at its cap of 4, further BSSIDs get the master color unchanged.
                    if (count > 3) {
                        // 4 oder mehr?
                        color = ssidColor;

                        ContentValues contentValues = new ContentValues();
                        contentValues.put("bssid", network[i][0]);
                        contentValues.put("ssid", network[i][1]);
                        contentValues.put("ssid_color", ssidColor);
                        contentValues.put("bssid_color", color);
                        db.insert("wifi", null, contentValues);

                    }

                } else {
                    // Es wurde nicht gefunden
                    red = (int) Math.round(Math.random() * 255);
                    blue = (int) Math.round(Math.random() * 255);
                    green = (int) Math.round(Math.random() * 255);
                    color = Color.rgb(red, blue, green);

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("bssid", network[i][0]);
                    contentValues.put("ssid", network[i][1]);
                    contentValues.put("is_ssid_master", 1);
                    contentValues.put("ssid_color", color);
                    contentValues.put("bssid_color", color);
                    db.insert("wifi", null, contentValues);

                }
            }
        }

        // Closes the event cursor or, after any master lookup, the last lookup cursor.
        cursor.close();

        // das Drehrad, festgelegt auf alle
        cursor = db.rawQuery("  select ssid_color  from   " + "wifi" +
                "  where  1 = 1  and    ssid = ? " +
                " and    is_ssid_master = 1 ", new String[]{bssid});

        int count = cursor.getCount();

        // The "alle" master is added only when none exists, so its color stays the same across
        // calls until resetWifiData clears the table.
        if (count == 0) {

            cursor.moveToFirst();
            bssid = "alle";
            int red = (int) Math.round(Math.random() * 255);
            int blue = (int) Math.round(Math.random() * 255);
            int green = (int) Math.round(Math.random() * 255);
            int color = Color.rgb(red, blue, green);

            ContentValues contentValues = new ContentValues();
            contentValues.put("bssid", bssid);
            contentValues.put("ssid", bssid);
            contentValues.put("is_ssid_master", 1);
            contentValues.put("ssid_color", color);
            contentValues.put("bssid_color", color);
            db.insert("wifi", null, contentValues);

        }
        cursor.close();

        db.close();

    }
}
