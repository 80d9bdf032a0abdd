/*
 * Defines the option types used by the database code. These are the chart time ranges with their
 * day count, hour step and axis label format, the three grouping modes, and the config-table key
 * for each setting. Setting.key is package-private, so only classes in this package, such as
 * ConfigDefaults, read it directly.
 */
package de.belnozo.wlanlogger.database;

import java.text.SimpleDateFormat;

public final class Options
{
  public enum TimeRange
  {
    /**
     * Arguments are (days, step, format) even though the fields are declared step first. For
     * example, SEVEN_DAYS yields days 7 and step 24.
     */
    TWENTYFOUR_HOURS(24, 1, new SimpleDateFormat("HH:mm",DateFormats.locale)),
    SEVEN_DAYS(7,24, new SimpleDateFormat("EEE,dd.MM",DateFormats.locale)),
    THIRTYONE_DAYS(31,24, new SimpleDateFormat("EEE,dd.MM",DateFormats.locale));

    public final int step;
    public final int days;
    public final SimpleDateFormat format;

    private TimeRange(final int pDays, final int pStep, SimpleDateFormat pFormat)
    {
      step = pStep;
      days = pDays;
      format = pFormat;
    }
  }

  public enum GroupMode
  {
    BY_SSID,
    BY_BSSID,
    BY_CONNECTED
  }

  public enum Setting {
    SHOW_STATUS_BAR("is_show_android_bar"),
    SHOW_ANIMATIONS("is_show_animations"),
    SHOW_COMPACT_LOG("is_show_compact_log"),
    SHOW_OFFLINE_TIME("is_show_offline_time"),
    SHOW_BAR_CHART("is_show_bar_chart"),
    SHOW_STACKED_BAR_CHART("is_show_stacked_bar_chart"),
    SHOW_PIE_CHART("is_show_pie_chart"),
    SHOW_LOG("is_show_log"),
    TIME_INTERVALL_24_HOURS("is_intervall_24_hours"),
    TIME_INTERVALL_7_DAYS("is_intervall_7_days"),
    TIME_INTERVALL_31_DAYS("is_intervall_31_days"),
    GROUP_BY_ONLINE_OFFLINE("is_group_by_online_offline"),
    GROUP_BY_SSID("is_group_by_ssid"),
    GROUP_BY_BSSID("is_group_by_bssid");

    /**
     * Exact string stored in the config table's name column, so changing it orphans existing rows.
     */
    final String key;

    Setting(final String pKey)
    {
      key = pKey;
    }
  }
}
