/*
 * Reads and writes on/off settings kept as rows of the config table, where name holds the setting
 * key and value is "1" or "0". The interval and grouping getters derive one enum from several such
 * flags. Each flag check opens and closes its own database through
 * DatabaseQueries.existsInDatabase, so one getter call opens the database three times.
 */
package de.belnozo.wlanlogger.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Handhabt die Datenbank-Konfiguration
 */
public final class ConfigStore {
    public static Options.TimeRange getTimeInterval(Context ctx) {
        Options.TimeRange interval = null;
        // Later checks overwrite earlier ones, so when several flags are set the 31-day range
        // wins; 24-hour and 31-day both set gives THIRTYONE_DAYS.
        if (isConfigFlagSet(ctx, Options.Setting.TIME_INTERVALL_24_HOURS)) {
            interval = Options.TimeRange.TWENTYFOUR_HOURS;
        }
        if (isConfigFlagSet(ctx, Options.Setting.TIME_INTERVALL_7_DAYS)) {
            interval = Options.TimeRange.SEVEN_DAYS;
        }
        if (isConfigFlagSet(ctx, Options.Setting.TIME_INTERVALL_31_DAYS)) {
            interval = Options.TimeRange.THIRTYONE_DAYS;
        }
        if (interval == null) { // Fallback
            interval = Options.TimeRange.SEVEN_DAYS;
        }
        return interval;
    }

    public static Options.GroupMode getGrouping(android.support.v4.app.e activity) {
        Options.GroupMode grouping = null;
        // Same precedence scheme: BY_BSSID beats BY_SSID beats BY_CONNECTED, and no flag set
        // yields BY_SSID.
        if (isConfigFlagSet(activity, Options.Setting.GROUP_BY_ONLINE_OFFLINE)) {
            grouping = Options.GroupMode.BY_CONNECTED;
        }
        if (isConfigFlagSet(activity, Options.Setting.GROUP_BY_SSID)) {
            grouping = Options.GroupMode.BY_SSID;
        }
        if (isConfigFlagSet(activity, Options.Setting.GROUP_BY_BSSID)) {
            grouping = Options.GroupMode.BY_BSSID;
        }
        if (grouping == null) { // Fallback
            grouping = Options.GroupMode.BY_SSID;
        }
        return grouping;
    }

    public static void setConfigFlag(Context ctx, Options.Setting setting, boolean value) {
        String sValue = value ? "1" : "0";
        DatabaseHelper mDbHelper = new DatabaseHelper(ctx);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        // Only updates: when no row carries this name, the update matches nothing and the flag
        // still reads as unset.
        contentValues.put("value", sValue);
        // Den Datensatzschluessel zum Aendern angeben...

        db.update("config", contentValues, "name = ?", new String[]{setting.key});

        db.close();
    }

    public static boolean isConfigFlagSet(Context ctx, Options.Setting setting) {
        // True only if a row has this key and a value of exactly "1"; "0" or a missing row reads
        // as false.
        return DatabaseQueries.existsInDatabase("config", new String[]{"name", "value"}, new String[]{setting.key, "1"}, ctx);
    }

}
