package de.belnozo.wlanlogger.model;

/**
 * Keeps the passed objects as given. pRequest is stored in setting.
 */
public final class ChartSettings
{
  public final BarChartData setting;
  public final Statistics range;
  public final Series groupMode;

  public ChartSettings(final BarChartData pRequest, final Statistics pRange, final Series pGroupMode)
  {
    setting = pRequest;
    range = pRange;
    groupMode = pGroupMode;
  }
}
