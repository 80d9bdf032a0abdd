/*
 * Opens the SQLite file "database.sqlite" at schema version 5 through SQLiteOpenHelper. That class
 * calls onCreate for a new file, and onUpgrade or onDowngrade when the stored version differs.
 * onCreate builds five tables, seeds the config defaults and fills join_ints with the integers 0
 * to 999. The upgrade cases fall through, so an older version runs every later step in order. The
 * shared dateTimeFormat uses the same text layout that SQLite's CURRENT_TIMESTAMP writes into
 * event.dt_from.
 */
package de.belnozo.wlanlogger.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DatabaseHelper extends SQLiteOpenHelper
{
  /**
   * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, so each new
   * step needs a matching case there.
   */
  private static final int version = 5;

  /**
   * Locale.ENGLISH keeps digits and month handling independent of the device locale, so parsed and
   * formatted strings match what SQLite stores.
   */
  public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);

  public DatabaseHelper(final Context pContext)
  {
    super(pContext, "database.sqlite", null, version);
  }

  @Override
  public final void onCreate(final SQLiteDatabase pDatabase)
  {
    // name is the primary key, so each setting has at most one row.
    pDatabase.execSQL(" CREATE TABLE config ( name VARCHAR(64) PRIMARY KEY, value VARCHAR(64) ) ");

    // dt_from defaults to CURRENT_TIMESTAMP, which SQLite writes as UTC text in yyyy-MM-dd
    // HH:mm:ss form.
    pDatabase.execSQL(
        "  create table event (" +
            "  id                          INTEGER PRIMARY KEY AUTOINCREMENT," +
            "  type_id                     TEXT," +
            "  mac                         TEXT," +
            "  bssid                       TEXT," +
            "  ss_id                       TEXT," +
            "  ip                          TEXT," +
            "  alias                       TEXT," +
            "  dt_from                     DATETIME DEFAULT CURRENT_TIMESTAMP," +
            "  dt_to                       DATETIME," +
            "  isconnected                 INTEGER(1) DEFAULT 0," +
            "  isconnectedorconnecting     INTEGER(1) DEFAULT 0," +
            "  extra_supplicant_connected  INTEGER(1) DEFAULT 0," +
            "  detailedstate               TEXT" +
            "  ) "
    );

    pDatabase.execSQL(
        "  create table join_ints (" +
            "  joinint        INTEGER PRIMARY KEY" +
        "  ) "
    );

    pDatabase.execSQL(
        "  CREATE TABLE wifi (" +
            " ssid            VARCHAR(64), " +
            " bssid           VARCHAR(64), " +
            " alias           VARCHAR(64), " +
            " is_ssid_master  INTEGER DEFAULT 1, " +
            " ssid_color      INTEGER DEFAULT 0, " +
            " bssid_color     INTEGER DEFAULT 0" +
        ") "
    );

    pDatabase.execSQL(
        "  CREATE TABLE widget_config (" +
            "               widget_id   INTEGER(32), " +
            "              type        VARCHAR(64), " +
            "              value       VARCHAR(64)" +
            "               ) "
    );

    // Defaults are inserted only after the config table exists, since insertIfMissing queries it.
    ConfigDefaults.insertDefaults(pDatabase);

    // helper table with the numbers 0..999 for joins
    for(int i = 0;i<1000;i++)
    {
      // The value is put as a string, but joinint is an INTEGER PRIMARY KEY, so SQLite stores it
      // as the integer rowid (for example "42" becomes 42).
      final ContentValues cv = new ContentValues();
      cv.put("joinint", String.valueOf(i));
      pDatabase.insert("join_ints", null, cv);
    }
  }

  @Override
  public final void onDowngrade(final SQLiteDatabase pDatabase, final int pOldVersion, final int pNewVersion)
  {
    // Overriding onDowngrade replaces SQLiteOpenHelper's default, which throws on a downgrade. Any
    // downgrade therefore opens the existing tables unchanged, and only an old version of 4
    // reseeds the defaults.
    switch (pOldVersion)
    {
      case 4:
      {
        // Falls through into default, which just breaks.
        ConfigDefaults.insertDefaults(pDatabase);
      }
      default:
      {
        break;
      }
    }
  }

  @Override
  public final void onUpgrade(final SQLiteDatabase pDatabase, final int pOldVersion, final int pNewVersion)
  {
    // upgrades from version 3 also run the version 4 step
    switch (pOldVersion)
    {
      case 3:
        // Adds any setting keys missing in a version 3 database and keeps values already stored.
        ConfigDefaults.insertDefaults(pDatabase);
      case 4:
        // Deletes the obsolete setting row. If the row is absent, zero rows are removed and
        // nothing fails.
        pDatabase.delete("config", " name = ? ", new String[]
        {
          "evaluate_wifi_connection_status"
        });
      // Old versions outside 3 and 4 get no changes. For example, 3 to 5 runs insertDefaults and
      // then the delete, while 4 to 5 runs only the delete.
      default:
        break;
    }
  }
}
