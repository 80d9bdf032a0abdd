/*
 * Turns an axis position into a label by truncating it to an array index, so 2.7 shows labels[2]
 * and indexes outside the array show an empty string.
 */
package de.belnozo.wlanlogger.chart;

public final class LabelFormatter extends a.a.a.a.f.c {
  private final String[] labels;
  
  public LabelFormatter(String[] labels) {
    this.labels = labels;
  }
  
  @Override
  public final String b(float value) {
    int i = (int)value;
    return (i >= 0 && i < this.labels.length) ? this.labels[i] : "";
  }
}
