package de.belnozo.wlanlogger.model;

/**
 * Arrays are kept by reference. values[series][x] lines up with seriesNames, seriesColors and
 * xLabels.
 */
public final class BarChartData
{
  public final String[] seriesNames;
  public final String[] xLabels;
  public final float[][] values;
  public final int[] seriesColors;

  public BarChartData(final String[] pSeriesNames, final String[] pXLabels, final float[][] pValues, final int[] pSeriesColors)
  {
    seriesNames = pSeriesNames;
    xLabels = pXLabels;
    values = pValues;
    seriesColors = pSeriesColors;
  }
}
