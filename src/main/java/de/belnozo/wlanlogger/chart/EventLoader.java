/*
 * Loads Wi-Fi connection events from the event table for a window that ends at midnight after the
 * selected day, or after today when no day is given. The rows, ordered by id, are copied into
 * parallel arrays that become the TimeAxis in result. text gets one two-line entry per row, and
 * count holds the row count. The three public fields are only set by load, so they are meaningful
 * once it returns.
 */
package de.belnozo.wlanlogger.chart;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.SpannableStringBuilder;

import de.belnozo.wlanlogger.R;
import de.belnozo.wlanlogger.database.DatabaseHelper;
import de.belnozo.wlanlogger.database.DateFormats;
import de.belnozo.wlanlogger.database.Options;
import de.belnozo.wlanlogger.model.TimeAxis;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public final class EventLoader {
  public int count = 0;
  
  public TimeAxis result;
  
  public SpannableStringBuilder text;
  
  /**
   * timeRange must be non-null; its days and step only feed the SQL cutoff below.
   */
  public final void load(Context context, Options.TimeRange timeRange, Calendar selectedDay) {
    int days = timeRange.days;
    int step = timeRange.step;
    Calendar calendar = Calendar.getInstance();
    Date date;
    if (selectedDay != null) {
      date = selectedDay.getTime();
    } else {
      calendar = Calendar.getInstance();
      date = new Date();
    } 
    calendar.setTime(date);
    // 14:30 on the 3rd becomes 00:00 on the 4th.
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    calendar.add(Calendar.DAY_OF_MONTH, 1);
    Date endOfDay = calendar.getTime();
    SQLiteDatabase database = (new DatabaseHelper(context)).getWritableDatabase();
    // The end instant is spliced into the SQL text as datetime('...'), while the event type, days
    // and step are bound as parameters in that order.
    String endDate = DatabaseHelper.dateTimeFormat.format(endOfDay);
    StringBuilder dateTimeBuilder = new StringBuilder("datetime('");
    dateTimeBuilder.append(endDate);
    dateTimeBuilder.append("')");
    endDate = dateTimeBuilder.toString();
    StringBuilder query = new StringBuilder("  select dt_from, ");
    query.append("        dt_to, ");
    query.append("        mac, ");
    query.append("        bssid, ");
    query.append("        ss_id, ");
    query.append("        ip  ");
    query.append("from   event ev  ");
    query.append("where  1 = 1  ");
    query.append("and    dt_from is not null  ");
    query.append("and    ev.type_id = ?  ");
    // An event qualifies when its end lies after a cutoff of the window end minus 3600 × days ×
    // step seconds; a null dt_to counts as the window end. With days 7 and step 24, the cutoff is
    // 604800 s, or 168 hours, before the end.
    query.append("and    strftime('%s',ifnull(dt_to, " + endDate + "))" + " - " + "(strftime('%s'," + endDate + ")" + " - " + "3600 * ? * ?) > 0 ");
    // With a chosen day, events must also start before the window end, which drops events
    // beginning after that midnight.
    if (selectedDay != null) {
      StringBuilder stringBuilder = new StringBuilder(" and    (strftime('%s',");
      stringBuilder.append(endDate);
      stringBuilder.append(")) - strftime('%s',ifnull(dt_from, ");
      stringBuilder.append(endDate);
      stringBuilder.append(")) > 0 ");
      query.append(stringBuilder.toString());
    } 
    query.append(" order  by id asc ");
    Cursor cursor = database.rawQuery(query.toString(), new String[] { "WIFI_CONNECTION", String.valueOf(days), String.valueOf(step) });
    // All arrays are sized by the row count, and row follows cursor order, so index i describes
    // the same event in every array.
    this.count = cursor.getCount();
    int rowCount = this.count;
    Date[] fromDates = new Date[rowCount];
    Date[] toDates = new Date[rowCount];
    String[] macs = new String[rowCount];
    String[] bssids = new String[rowCount];
    String[] ssids = new String[rowCount];
    String[] ips = new String[rowCount];
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
    int row = 0;
    while (cursor.moveToNext()) {
      // A null, empty or unparseable timestamp leaves its slot null, which is later printed as an
      // empty time.
      if (!cursor.isNull(0)) {
        String str = cursor.getString(0);
        if (str != null && str.length() > 0)
          try {
            fromDates[row] = DatabaseHelper.dateTimeFormat.parse(str);
          } catch (ParseException parseException) {} 
      } 
      if (!cursor.isNull(1)) {
        String str = cursor.getString(1);
        if (str != null && str.length() > 0)
          try {
            toDates[row] = DatabaseHelper.dateTimeFormat.parse(str);
          } catch (ParseException parseException) {} 
      } 
      if (!cursor.isNull(2)) {
        macs[row] = cursor.getString(2);
      } else {
        macs[row] = "";
      } 
      if (!cursor.isNull(3)) {
        bssids[row] = cursor.getString(3);
      } else {
        bssids[row] = "";
      } 
      // Unlike mac and bssid, a null ssid or ip stays null, and StringBuilder writes it into the
      // line as the text "null".
      if (!cursor.isNull(4))
        ssids[row] = cursor.getString(4); 
      if (!cursor.isNull(5))
        ips[row] = cursor.getString(5); 
      String fromText = "";
      if (fromDates[row] != null)
        fromText = DateFormats.dateTimeFormat.format(fromDates[row]); 
      String toText = "";
      if (toDates[row] != null)
        toText = DateFormats.dateTimeFormat.format(toDates[row]); 
      StringBuilder line = new StringBuilder("");
      line.append(fromText);
      line.append(" ");
      line.append(context.getString(R.string.to_time));
      line.append(": ");
      line.append(toText);
      line.append("\nBssid: ");
      line.append(bssids[row]);
      line.append(" Ip:");
      line.append(ips[row]);
      line.append(" Ssid: ");
      line.append(ssids[row]);
      line.append("\n");
      spannableStringBuilder.append(line.toString());
      row++;
    } 
    cursor.close();
    database.close();
    // Note the argument order: ips comes before ssids.
    this.result = new TimeAxis(fromDates, toDates, macs, bssids, ips, ssids);
    this.text = spannableStringBuilder;
  }
}
