package de.belnozo.wlanlogger.model;

import java.util.Date;

/**
 * axisMaximum is stored as passed and is not derived from values. Arrays are kept by reference,
 * unchecked.
 */
public final class Statistics
{
  public final String[] labels;
  public final String[] seriesNames;
  public final String[] xLabels;
  public final float[][][] values;
  public final int[] colors;
  public final int axisMaximum;
  public final Date[][][][] dateRanges;

  public Statistics(final String[] pLabels,final String[] pSeriesNames,final String[] pXLabels, final float[][][] pValues, final int[] pColors,
    final int pAxisMaximum, final Date[][][][] pDateRanges)
  {
    labels = pLabels;
    seriesNames = pSeriesNames;
    xLabels = pXLabels;
    values = pValues;
    colors = pColors;
    axisMaximum = pAxisMaximum;
    dateRanges = pDateRanges;
  }
}
