package de.belnozo.wlanlogger.database;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Eigene DateFormats
 */
public final class DateFormats {
    // Wochentag, Datum und Uhrzeit
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("EEE,dd.MM.yyyy HH:mm:ss", Locale.getDefault());
    // Wochentag und Tag im Monat
    public static final SimpleDateFormat dayMonthFormat = new SimpleDateFormat("EEE,dd.", Locale.getDefault());
    // HH:mm:ss
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    /**
     * Captured once when the class loads. Locale changes after that affect neither this field nor
     * the formats above.
     */
    public static final Locale locale = Locale.getDefault();
}
