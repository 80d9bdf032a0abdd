/*
 * Holds label, value and color arrays by reference. The constructor checks neither nulls nor equal
 * lengths.
 */
package de.belnozo.wlanlogger.model;

public final class Series
{
  public final String[] labels;
  public final float[] values;
  public final int[] colors;

  public Series(final String[] pLabels, final float[] pValues, final int[] pColors)
  {
    labels = pLabels;
    values = pValues;
    colors = pColors;
  }
}
