/*
 * Formats floats as whole numbers with a dot grouping separator and DecimalFormat's default
 * half-even rounding, so 1234.5 becomes "1.234" and 1235.5 becomes "1.236".
 */
package de.belnozo.wlanlogger.chart;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import de.belnozo.wlanlogger.database.DateFormats;

public final class IntegerFormatter extends a.a.a.a.f.c {
  private final DecimalFormat integerFormat;
  
  public IntegerFormatter() {
    DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(DateFormats.locale);
    // The comma decimal separator is set but never printed, since the pattern has no fraction
    // digits.
    decimalFormatSymbols.setDecimalSeparator(',');
    decimalFormatSymbols.setGroupingSeparator('.');
    this.integerFormat = new DecimalFormat("#,##0", decimalFormatSymbols);
  }
  
  @Override
  public final String b(float value) {
    return this.integerFormat.format(value);
  }
}
