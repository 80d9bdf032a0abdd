/*
 * Formats floats with one decimal, a comma as decimal separator and a dot for grouping, whatever
 * DateFormats.locale would use, so 1234.56 becomes "1.234,6".
 */
package de.belnozo.wlanlogger.chart;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import de.belnozo.wlanlogger.database.DateFormats;

final class DecimalFormatter extends a.a.a.a.f.c {
  private final DecimalFormat decimalFormat;
  
  public DecimalFormatter() {
    DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(DateFormats.locale);
    decimalFormatSymbols.setDecimalSeparator(',');
    decimalFormatSymbols.setGroupingSeparator('.');
    this.decimalFormat = new DecimalFormat("#,##0.0", decimalFormatSymbols);
  }
  
  @Override
  public final String b(float value) {
    return this.decimalFormat.format(value);
  }
}
