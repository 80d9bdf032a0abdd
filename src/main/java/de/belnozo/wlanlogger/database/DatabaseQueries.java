/*
 * Builds WHERE clauses from parallel key and value arrays and runs small SQLite lookups for the
 * settings classes. queryValue reads one column of the first row matching two pairs; exists and
 * existsInDatabase test for any row matching all pairs through a count(*); countUpToFour counts
 * rows for a single key. Methods taking a SQLiteDatabase leave opening and closing to the caller,
 * while existsInDatabase opens and closes its own.
 */
package de.belnozo.wlanlogger.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Klasse zur Absoberung von Datenbankzugriffen
 */
public final class DatabaseQueries {
    /**
     * Liest aus der Datenbank einen String aus, gefiltert nach den ersten beiden Bedingungen
     */
    static String queryValue(String table, String[] keys, String[] values, String column, SQLiteDatabase db) {
        // Uses exactly the first two pairs, joined by AND with the values between single quotes,
        // e.g. widget_id='5' AND type='TimeRange'; arrays shorter than two throw
        // ArrayIndexOutOfBoundsException.
        StringBuilder what = new StringBuilder();
        int maxN = 1;
        for (int n = 0; n <= maxN; n++) {
            what.append(keys[n]);
            what.append("='");
            what.append(values[n]);
            what.append("' ");
            if (n <= maxN - 1) {
                what.append("AND ");
            }
        }

        String result = "";
        String[] columns = {column};
        Cursor cursor = db.query(table, columns, what.toString(), null, null, null, null);
        // Only the first matching row is read; no match returns the empty string.
        if (cursor.moveToFirst()) {
            result = cursor.getString(0);
        }
        cursor.close();
        return result;
    }

    /**
     * Prüft mit WHERE-Bedingungen, ob etwas in der DB ist.
     */
    static boolean existsInDatabase(String table, String[] keys, String[] values, Context ctx) {
        DatabaseHelper mDbHelper = new DatabaseHelper(ctx);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        boolean b = exists(table, keys, values, db);
        db.close();
        return b;
    }

    static boolean exists(String table, String[] keys, String[] values, SQLiteDatabase db) {
        int n = countMatches(table, keys, values, db);
        return n > 0;
    }

    /**
     * Zählt bis maximal 4
     *
     * @param table  table name
     * @param keys   columns
     * @param values values (!)
     * @param db     db
     * @return int
     */
    static int countUpToFour(String table, String[] keys, String[] values, SQLiteDatabase db) {
        // Only keys[0] is used, with values bound to its placeholder, so the selection reads like
        // "ssid=? limit 4" and the count is at most 4.
        StringBuilder what = new StringBuilder();
        int maxN = 0;
        for (int n = 0; n <= maxN; n++) {
            what.append(keys[n]);
            what.append("=?");
        }
        what.append(" limit 4 ");

        String[] columns = {"1"};
        Cursor cursor = db.query(table, columns, what.toString(),
                values, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static int countMatches(String table, String[] keys, String[] values, SQLiteDatabase db) {
        StringBuilder what = new StringBuilder();
        int maxN = keys.length - 1;
        // All pairs are joined with AND, e.g. {name, value} and {key, 1} give name='key' AND
        // value='1'.
        for (int n = 0; n < keys.length; n++) {
            what.append(keys[n]);
            what.append("='");
            what.append(values[n]);
            what.append("' ");
            if (n < maxN) {
                what.append("AND ");
            }
        }

        String[] columns = {"count(*)"};
        Cursor cursor = db.query(table, columns, what.toString(),
                null, null, null, null);
        int count = 0;
        // count(*) returns a single row, so the loop keeps that row's number, or 0 if it is null.
        while (cursor.moveToNext()) {
            if (!cursor.isNull(0))
                count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }
}
