/*
 * Groups bar chart data, statistics and a totals series into one object whose three final fields
 * are set once in the constructor.
 */
package de.belnozo.wlanlogger.model;

/**
 * Keeps the passed objects as given.
 */
public final class ChartSettings
{
  public final BarChartData barData;
  public final Statistics statistics;
  public final Series totals;

  public ChartSettings(final BarChartData pBarData, final Statistics pStatistics, final Series pTotals)
  {
    barData = pBarData;
    statistics = pStatistics;
    totals = pTotals;
  }
}
