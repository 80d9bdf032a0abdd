/*
 * Formats chart values with one decimal digit, comma as decimal and dot as grouping separator
 * whatever the locale, e.g. 1234.56 becomes "1.234,6".
 */
package de.belnozo.wlanlogger.chart;

import de.belnozo.wlanlogger.database.DateFormats;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Formatiert Zahlen mit einer Nachkommastelle
 */
public final class OneDecimalFormatter extends a.a.a.a.f.c {
    private final DecimalFormat decimalFormat;

    public OneDecimalFormatter() {
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(DateFormats.locale);
        // Both separators are set after the locale's symbols are loaded and override them.
        dfs.setDecimalSeparator(',');
        dfs.setGroupingSeparator('.');
        decimalFormat = new DecimalFormat("#,##0.0", dfs);
    }

    @Override
    public final String a(float value) {
        return decimalFormat.format(value);
    }

}
