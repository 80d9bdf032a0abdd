/*
 * Keeps one time range and one grouping per widget id in widget_config rows keyed by widget_id and
 * type, where type is the enum's simple class name and value is its constant name. Loads read the
 * row through DatabaseQueries.queryValue and map it back with valueOf, falling back to SEVEN_DAYS
 * or BY_SSID. Saves insert the row when it is missing and otherwise update its value, so a
 * repeated save changes the existing row instead of adding one.
 */
package de.belnozo.wlanlogger.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class WidgetConfigStore {
    public static Options.TimeRange loadWidgetInterval(int appWidgetId, Context ctx) {
        DatabaseHelper mDbHelper = new DatabaseHelper(ctx);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // Key pair: the widget id as text and "TimeRange" as the type.
        String v = DatabaseQueries.queryValue("widget_config", new String[]{"widget_id", "type"}, new String[]{String.valueOf(appWidgetId), Options.TimeRange.class.getSimpleName()}, "value", db);

        db.close();
        // Empty means no row was found; a missing row, an empty value and an unknown constant name
        // all end at the fallback.
        if (v != null && v.length() > 0) {
            try {
                return Options.TimeRange.valueOf(v);
            } catch (IllegalArgumentException e) {
                // unbekannter Name: es gilt die Vorgabe unten
            }

        }
        return Options.TimeRange.SEVEN_DAYS;  // Fallback
    }

    public static void saveWidgetInterval(int appWidgetId, Options.TimeRange interval, Context ctx) {
        // Stored as the constant name, so renaming an enum constant makes older rows fail valueOf
        // on load and fall back.
        saveWidgetSetting(appWidgetId, Options.TimeRange.class.getSimpleName(), interval.name(), ctx);
    }

    public static void saveWidgetGrouping(int appWidgetId, Options.GroupMode groupMode, Context ctx) {
        saveWidgetSetting(appWidgetId, Options.GroupMode.class.getSimpleName(), groupMode.name(), ctx);
    }

    private static void saveWidgetSetting(int appWidgetId, String type, String toStore, Context ctx) {
        DatabaseHelper mDbHelper = new DatabaseHelper(ctx);
        // Check and write share this connection, and the check uses the same widget_id/type pair
        // as the update's where clause.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // Gibt's das schon?
        if (!DatabaseQueries.exists("widget_config", new String[]{"widget_id", "type"}, new String[]{String.valueOf(appWidgetId), type}, db)) {
            // Neuen Datensatz (Werte) erzeugen...
            ContentValues contentValues = new ContentValues();

            contentValues.put("widget_id", appWidgetId);
            contentValues.put("type", type);
            contentValues.put("value", toStore);
            db.insert("widget_config", null, contentValues);

        } else { // das Update
            ContentValues contentValues = new ContentValues();
            contentValues.put("value", toStore);
            // Den Datensatzschluessel zum Aendern angeben...
            db.update("widget_config", contentValues, "widget_id = ? and type = ?", new String[]{String.valueOf(appWidgetId), type});

        }
        db.close();
    }

    public static Options.GroupMode loadWidgetGrouping(int appWidgetId, Context ctx) {
        DatabaseHelper mDbHelper = new DatabaseHelper(ctx);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // Same lookup as for the interval, with "GroupMode" as the type.
        String v = DatabaseQueries.queryValue("widget_config", new String[]{"widget_id", "type"}, new String[]{String.valueOf(appWidgetId), Options.GroupMode.class.getSimpleName()}, "value", db);
        db.close();
        if (v != null && v.length() > 0) {
            try {
                return Options.GroupMode.valueOf(v);
            } catch (IllegalArgumentException e) {
                // unbekannter Name: es gilt die Vorgabe unten
            }
        }
        return Options.GroupMode.BY_SSID;  // Fallback
    }
}
