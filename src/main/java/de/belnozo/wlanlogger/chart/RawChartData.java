/*
 * Pairs a three-level float array with a four-level Date array, keeping both references exactly as
 * passed.
 */
package de.belnozo.wlanlogger.chart;

import java.util.Date;

final class RawChartData {
  final float[][][] values;
  
  final Date[][][][] dates;
  
  RawChartData(float[][][] values, Date[][][][] dates) {
    this.values = values;
    this.dates = dates;
  }
}
