/*
 * Seeds the config table with one default row per setting key, storing each flag as the string "0"
 * or "1". insertDefaults runs insertIfMissing once per key. insertIfMissing looks for an existing
 * row with that name and inserts only when it finds none. Values a user has already stored are
 * therefore kept, and calling insertDefaults again adds no duplicate rows. DatabaseHelper calls it
 * on create, on upgrade from version 3 and on downgrade from version 4.
 */
package de.belnozo.wlanlogger.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

final class ConfigDefaults
{
  /**
   * Within each group the defaults switch on exactly one choice: 7 days among the three intervals
   * and SSID among the three groupings. All four chart and log flags start at "0".
   */
  public static void insertDefaults(final SQLiteDatabase pDatabase)
  {
    insertIfMissing(Options.Setting.SHOW_STATUS_BAR.key, "0", pDatabase);
    insertIfMissing(Options.Setting.SHOW_ANIMATIONS.key, "1", pDatabase);
    insertIfMissing(Options.Setting.SHOW_COMPACT_LOG.key, "1", pDatabase);
    insertIfMissing(Options.Setting.SHOW_OFFLINE_TIME.key, "0", pDatabase);

    insertIfMissing(Options.Setting.SHOW_BAR_CHART.key, "0", pDatabase);
    insertIfMissing(Options.Setting.SHOW_STACKED_BAR_CHART.key, "0", pDatabase);
    insertIfMissing(Options.Setting.SHOW_PIE_CHART.key, "0", pDatabase);
    insertIfMissing(Options.Setting.SHOW_LOG.key, "0", pDatabase);

    insertIfMissing(Options.Setting.TIME_INTERVALL_24_HOURS.key, "0", pDatabase);
    insertIfMissing(Options.Setting.TIME_INTERVALL_7_DAYS.key, "1", pDatabase);
    insertIfMissing(Options.Setting.TIME_INTERVALL_31_DAYS.key, "0", pDatabase);

    insertIfMissing(Options.Setting.GROUP_BY_ONLINE_OFFLINE.key, "0", pDatabase);
    insertIfMissing(Options.Setting.GROUP_BY_SSID.key, "1", pDatabase);
    insertIfMissing(Options.Setting.GROUP_BY_BSSID.key, "0", pDatabase);
  }

  private static void insertIfMissing(final String pKey, final String pDefaultValue, final SQLiteDatabase pDatabase)
  {
    // The existence check matches on the name column only, so a row with any value, even a
    // different one, counts as present and is left untouched.
    if (!DatabaseQueries.exists("config", new String[]
    {
      "name"
    }, new String[]
    {
      pKey
    }, pDatabase))
    {
      final ContentValues cv = new ContentValues();
      cv.put("name", pKey);
      cv.put("value", pDefaultValue);
      pDatabase.insert("config", null, cv);
    }
  }
}
