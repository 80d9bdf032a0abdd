/*
 * Formats values with exactly two decimal digits, comma as decimal and dot as grouping separator
 * whatever the locale, e.g. 1234.567 becomes "1.234,57".
 */
package de.belnozo.wlanlogger.chart;

import de.belnozo.wlanlogger.database.DateFormats;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Formatiert Zahlen mit zwei Nachkommastellen
 */
final class TwoDecimalFormatter extends a.a.a.a.f.c {
    private final DecimalFormat decimalFormat;

    public TwoDecimalFormatter() {
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(DateFormats.locale);
        dfs.setDecimalSeparator(',');
        dfs.setGroupingSeparator('.');
        // The pattern forces both decimals, so 3 becomes "3,00".
        decimalFormat = new DecimalFormat("#,##0.00", dfs);
    }

    @Override
    public final String a(float value) {
        return decimalFormat.format(value);
    }

}
