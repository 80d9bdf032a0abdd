package de.belnozo.wlanlogger.model;

import java.util.Date;

/**
 * Performs no checks. Arrays may be null or differ in length, and they are kept by reference.
 */
public final class TimeAxis
{
  public final Date[] startDates;
  public final Date[] endDates;
  public final String[] xLabels;
  public final String[] yLabels;
  public final String[] tooltips;
  public final String[] legends;

  public TimeAxis(
      final Date[] pStartDates,
      final Date[] pEndDates,
      final String[] pXLabels,
      final String[] pYLabels,
      final String[] pTooltips,
      final String[] pLegends)
  {
    startDates = pStartDates;
    endDates = pEndDates;
    xLabels = pXLabels;
    yLabels = pYLabels;
    tooltips = pTooltips;
    legends = pLegends;
  }
}
