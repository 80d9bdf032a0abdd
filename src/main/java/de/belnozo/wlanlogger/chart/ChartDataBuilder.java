package de.belnozo.wlanlogger.chart;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import de.belnozo.wlanlogger.R;
import de.belnozo.wlanlogger.database.ConfigStore;
import de.belnozo.wlanlogger.database.DatabaseHelper;
import de.belnozo.wlanlogger.database.DateFormats;
import de.belnozo.wlanlogger.database.Options;
import de.belnozo.wlanlogger.database.Options.GroupMode;
import de.belnozo.wlanlogger.database.Options.TimeRange;
import de.belnozo.wlanlogger.database.WifiColorAssigner;
import de.belnozo.wlanlogger.model.BarChartData;
import de.belnozo.wlanlogger.model.ChartSettings;
import de.belnozo.wlanlogger.model.Series;
import de.belnozo.wlanlogger.model.Statistics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Builds the chart data from connection events: for each interval it gives the time spent per
 * WLAN, plus one last row for time without a connection. The results end up in values and
 * chartData.
 */
public final class ChartDataBuilder {
    
    public Statistics values;
	public ChartSettings chartData;

    /**
     * Erstellt eine Struktur mit Datenpunkten und den 2 dazugehörigen Daten.
     * Der letzte WLAN-Index nimmt die Zeiten ohne Verbindung auf.
     * @param eventCount Anzahl Ereignisse
     * @param wifisSize Anzahl WLANs
     * @param days Anzahl Intervalle
     * @param step Schrittweite in Stunden
     * @param hourFactor Faktor fuer die Einheit der Werte
     * @param withCalendar ob ein Bezugsdatum gesetzt ist
     * @param wifis Kennungen der WLANs
     * @param eventFrom Beginn der Ereignisse
     * @param eventUpTo Ende der Ereignisse
     * @param from Obergrenzen der Intervalle
     * @param groupMode Gruppierung
     * @param ips IP-Adressen der Ereignisse
     * @param ssids SSIDs der Ereignisse
     * @param groupBssids BSSIDs fuer die Gruppierung nach BSSID
     * @param connected Kennungen fuer die Gruppierung nach Verbindung
     * @return values
     */
    private static RawChartData buildValues(final int eventCount, final int wifisSize, final int days, 
    						final int step, final float hourFactor, final boolean withCalendar, 
    						final List<String> wifis, final Date[] eventFrom, final Date[] eventUpTo, 
    						final Date[] from, final GroupMode groupMode, final String[] ips, 
    						final String[] ssids, final String[] groupBssids, final String[] connected) {
    // Layout is values[wlan][interval][slot]. Row wifisSize is the no-connection row. The interval
    // index is reversed (days - 1 - i), so index 0 holds the newest interval. Slot eventIndex + 1
    // holds an event's connected time and slot eventIndex holds the gap before it, so slot
    // eventCount is the time after the last event.
    float[][][] values = new float[wifisSize + 1][days][eventCount + 1];
    Date[][][][] dates = new Date[wifisSize + 1][days][eventCount + 1][2];
  	Calendar cal = Calendar.getInstance();
		
	// Events must arrive in time order: each scan resumes at the last interval filled, and earlier
	// intervals are not revisited.
	int gleicherTag = 0;
	int ersterTagIntervallOhneWifi = 0;
		
	// The extra pass at eventIndex == eventCount has no event and only fills the offline time
	// after the last event.
	for (int eventIndex = 0; eventIndex < eventCount + 1; eventIndex++) {
		
		int wifiIndex = -1;
		
		// WLAN des Ereignisses bestimmen
		if (eventIndex < eventCount) {
			
			//fuege ip und wifi ssid zusammen
			String mode;
			
			mode = ips[eventIndex] + ssids[eventIndex];
			if (groupMode == GroupMode.BY_CONNECTED) {
				mode = connected[eventIndex];
			} else if (groupMode == GroupMode.BY_SSID) {
				mode = ssids[eventIndex];
			} else if (groupMode == GroupMode.BY_BSSID) {
				mode = groupBssids[eventIndex];
			}
			
			// The result is -1 when the key is not in wifis; then only the offline part below runs
			// for this event.
			wifiIndex = wifis.indexOf(mode);
		}
		
		// Verbindungszeit des Ereignisses je Intervall
		if (wifiIndex >= 0 && eventIndex < eventCount) {
			
			for (int i = 0; i < days; i++) {
				
				if (gleicherTag > i ) {
					i = gleicherTag; // bereits belegte Intervalle ueberspringen
				}
				
				Date datenUpperBorder = from[i];
				Date datenLowerBorder;
				
				// Interval i covers (from[i-1], from[i]]. The first interval has no predecessor,
				// so it reaches back step hours from from[0].
				if (i == 0) {
					cal.setTime(from[0]);
					cal.add(Calendar.HOUR, -step);
					datenLowerBorder = cal.getTime();
					
				} else {
					datenLowerBorder = from[i - 1];
				}
					
				// from is ascending, so once the event ended before this interval it cannot touch
				// any later one.
				if (eventUpTo[eventIndex] != null && eventUpTo[eventIndex].before(datenLowerBorder)) {
						
					break;
						
				}
					
				// A null start, or a start at or after the upper border, means no share in this
				// interval.
				if (eventFrom[eventIndex] == null || !eventFrom[eventIndex].before(datenUpperBorder)) {
					continue;
				}
					
				if (eventUpTo[eventIndex] != null && !eventUpTo[eventIndex].after(datenLowerBorder)) {
					continue;
				}
					
				// Clip the event to the interval; a null end counts as still running.
				Date von = eventFrom[eventIndex];
				if (datenLowerBorder.after(von)) {
						
					von = datenLowerBorder;
						
				}
					
				Date bis;
						
				if (eventUpTo[eventIndex] != null && eventUpTo[eventIndex].before(datenUpperBorder)) {
						bis = eventUpTo[eventIndex];
						
				} else {
						
					bis = datenUpperBorder;
						
				}
					
				// Nur bis zur jetzigen Uhrzeit;
				if (bis.after(new Date())) {
						
					bis = new Date();
						
				}
					
				// Wir wollen nicht in die Zukunft
				if (von.after(new Date())) {
						
					continue;
						
				}
					
				// gesamtMillis is the interval length in milliseconds. The share of the
				// interval is scaled to step * hourFactor. Example: step 1, hourFactor 60, 30 of
				// 60 minutes connected gives 1 * 60 * 0.5 = 30 minutes. Step 24, 6 of 24 hours
				// gives 6 hours.
				long gesamtMillis = datenUpperBorder.getTime() 
									- datenLowerBorder.getTime();
					
				double stundenAnzeigen = step * hourFactor * (bis.getTime() - von.getTime()) 
									/ gesamtMillis;
					
				// Index eventIndex + 1, da eventIndex die Zeit ohne Verbindung davor aufnimmt
				values[wifiIndex][days - 1 - i][eventIndex + 1] = (float) (Math.round(stundenAnzeigen * 100) * 1.0 / 100);
					
				dates[wifiIndex][days - 1 - i][eventIndex + 1][0] = von;
				dates[wifiIndex][days - 1 - i][eventIndex + 1][1] = bis;
					
				// The next event may start in the same interval, so the scan resumes here rather
				// than after it.
				gleicherTag = i;
			}			
			
		}
		
		// Zeit ohne Verbindung vor dem Ereignis bzw. nach dem letzten Ereignis
		for (int i = 0; i < days; i++) {
				
			// Same resume rule as gleicherTag, kept separately for the offline row.
			if (ersterTagIntervallOhneWifi > i ) {
				i = ersterTagIntervallOhneWifi; // bereits belegte Intervalle ueberspringen
			}
					
			Date datenUpperBorder = from[i];
			Date datenLowerBorder;
					
			if (i == 0) {
				Calendar cal1 = Calendar.getInstance();
				cal1.setTime(from[0]);
				cal1.add(Calendar.HOUR, -step);
				datenLowerBorder = cal1.getTime();
			} else {
				datenLowerBorder = from[i - 1];
			}
					
			// The next event started before this interval, so the gap before it cannot reach this
			// or any later interval.
			if (eventIndex < eventCount && eventFrom[eventIndex] != null && eventFrom[eventIndex].before(datenLowerBorder)) {
						
							break;
						
			}
					
			// Unless this is the trailing pass, the gap lies only in intervals whose lower border
			// is before the event's start.
			if (eventIndex != eventCount && (eventFrom[eventIndex] == null || !datenLowerBorder.before(eventFrom[eventIndex]))) {
				continue;
			}
					
			// The previous event is still running through the upper border, so there is no gap
			// here.
			if (eventIndex != 0 && eventUpTo[eventIndex - 1] != null && !datenUpperBorder.after(eventUpTo[eventIndex - 1])) {
				continue;
			}
					
			// No trailing gap without events or after an open last event. The length check
			// short-circuits before eventUpTo[eventIndex - 1] can read index -1. Note that &&
			// binds before ||.
			if (eventUpTo.length == 0 || eventIndex == eventCount && eventUpTo[eventIndex - 1] == null) {
				continue;
			}
					
			// Wir wollen nicht in die Zukunft
			if (datenLowerBorder.after(new Date())) {
						
				continue;
			}
					
			Date von = datenLowerBorder;
					
			// The gap starts at the end of the previous event when that end lies inside the
			// interval.
			if (eventIndex > 0 && eventUpTo[eventIndex - 1] != null && 
								eventUpTo[eventIndex - 1].after(datenLowerBorder)) {
						
						von = eventUpTo[eventIndex - 1];
			}

			if (von.after(new Date())) {
				
				continue;
			}
					
			Date bis;
					
			// The gap ends at the start of the next event when that start lies inside the
			// interval.
			if (eventIndex < eventCount && eventFrom[eventIndex] != null && eventFrom[eventIndex].before(datenUpperBorder)) {
				
				bis = eventFrom[eventIndex];
					
			} else {
						
				bis = datenUpperBorder;
						
			}
					
			// After the last finished event, the gap runs to the interval end when a reference
			// date is set, otherwise to the interval end or now, whichever comes first.
			if (eventIndex == eventCount && eventUpTo[eventIndex - 1] != null) {
						
						if (withCalendar) {
							
							bis = datenUpperBorder;
							
						} else if (bis.after(new Date())) {
							
							bis = new Date();
							
						}
						
			}
					
			long gesamtMillis = datenUpperBorder.getTime() 
								- datenLowerBorder.getTime();
					
			double stundenAnzeigen = step * hourFactor * (bis.getTime() - von.getTime()) 
									/ gesamtMillis;
					
			stundenAnzeigen = Math
						.round(stundenAnzeigen * 100) * 1.0 / 100;
							
			// Slot eventIndex is the gap before event eventIndex; see the layout above.
			values[wifisSize][days - 1 - i][eventIndex] = (float) stundenAnzeigen;
					
			dates[wifisSize][days - 1 - i][eventIndex][0] = von;
			dates[wifisSize][days - 1 - i][eventIndex][1] = bis;
				
			ersterTagIntervallOhneWifi = i;
				
			}
			
		}
			
		return new RawChartData(values, dates);
    }
    

    
    /**
     * Ermittelt zunächst Farben in der DB und falls keine vorhanden ist
     * wird eine zufällige Farbe generiert
     * @param cntx Kontext
     * @param wifiSize Anzahl WLANs
     * @param wifis Kennungen der WLANs
     * @param groupMode Gruppierung
     * @return die Farben
     */
    private static int[] loadColors(final Context cntx, final int wifiSize, final List<String> wifis,
			final GroupMode groupMode){
        // Each WLAN's color is read from the wifi table. SSID grouping uses the master row's
        // ssid_color, BSSID grouping uses bssid_color, and connected grouping uses the row with
        // bssid "alle". Only the first row counts. A stored 0 means no color and is replaced by a
        // random one, so such colors differ between calls.
        final int[] colors = new int[wifiSize];
		// The database stays open for all lookups and is closed after the loop; each cursor is
		// closed right after use.
		final DatabaseHelper DBHelper = new DatabaseHelper(cntx);
		final SQLiteDatabase db = DBHelper.getWritableDatabase();
		for (int wifiIndex = 0; wifiIndex < wifiSize; wifiIndex++) {
			int SSIDColor = 0;
			int BSSIDColor = 0;
			
			// SSID Farbe holen
			if (groupMode == GroupMode.BY_SSID) {
			
				final String SSIDSQL = "" +
						"  select ssid_color " +
						" from   wifi " +
						" where  1 = 1 " +
						" and    ssid = ? " +
						" and    is_ssid_master = 1 ";
				
				final Cursor cursor = db.rawQuery(SSIDSQL,
						new String[] { wifis.get(wifiIndex) });
				if (cursor.getCount() > 0) {
					final int ssidCol = cursor.getColumnIndex("ssid_color");
					cursor.moveToFirst();
					SSIDColor = cursor.getInt(ssidCol);	
				}
				cursor.close();
			}
			
			// BSSID Farbe holen
			if (groupMode == GroupMode.BY_BSSID) {
				final String BSSIDSQL = "" +
						"  select bssid_color " +
						" from   wifi " +
						" where  1 = 1 " +
						" and    bssid = ? ";
				final Cursor cursor = db.rawQuery(BSSIDSQL, new String[] { wifis.get(wifiIndex) });
				if (cursor.getCount() > 0) {
					final int bssidCol = cursor.getColumnIndex("bssid_color");
					cursor.moveToFirst();
					BSSIDColor = cursor.getInt(bssidCol);
				}
				
				cursor.close();
			}

			if (groupMode == GroupMode.BY_CONNECTED) {
				final String BSSIDSQL = "" +
						"  select bssid_color " +
						" from   wifi " +
						" where  1 = 1 " +
						" and    bssid = ? ";
				final Cursor cursor = db.rawQuery(BSSIDSQL, new String[] { "alle" });
				if (cursor.getCount() > 0) {
					final int bssidCol = cursor.getColumnIndex("bssid_color");
					cursor.moveToFirst();
					BSSIDColor = cursor.getInt(bssidCol);
				}
				
				cursor.close();
			}
			
			// SSID Farbe, sonst BSSID Farbe
			int color = SSIDColor;
			
			if (color == 0) color = BSSIDColor;
			
			// Zufallsfarbe, falls keine Farbe gespeichert ist
			if (color == 0) {
				
				color = Color.rgb((int)Math.round(Math.random()* 255), 
								(int)Math.round(Math.random() * 255), (int)Math.round(Math.random() * 255));
			    
			}
			
		    colors[wifiIndex] = color;	
		}
		
		db.close();
		
		return colors;
	}
    
    
	/**
	 * Loads the events of the time range and fills the chart with no reference date, so intervals
	 * end at the coming midnight.
	 */
	public final ChartSettings createChart(final Context context,
						final TimeRange timeMode, final GroupMode groupMode) {

		final EventLoader loader = new EventLoader();
		loader.load(context, timeMode, null);

		final int size = loader.count;

		fillChartData(loader.result.startDates, loader.result.endDates, loader.result.macs,
					loader.result.bssids, loader.result.ips, loader.result.ssids,
					size, groupMode, timeMode, false, null, context);

		return chartData;
	}


	/**
	 * Builds labels, colors, interval borders and values, then stores the Statistics in values and
	 * the combined result in chartData.
	 */
	public final void fillChartData(final Date[] eventFrom, final Date[] eventUpTo, 
							final String[] connected, final String[] groupBssids,  
							final String[] ips, final String[] ssids,
							final int eventLength, final GroupMode groupMode, 
							final TimeRange timeRange, final boolean withYesterdayLast, 
							final Calendar calendar, final Context cntx) {
		final int days = timeRange.days;
		final int step = timeRange.step;
		SimpleDateFormat format = timeRange.format;
		boolean withCalendar = calendar != null;
		// For ranges other than 24 hours, withYesterdayLast switches the labels to day and month.
		if (withYesterdayLast && !TimeRange.TWENTYFOUR_HOURS.equals(timeRange)) {
			format = DateFormats.dayMonthFormat;
		}
		
		boolean showOfflineTime = ConfigStore.isConfigFlagSet(cntx, Options.Setting.SHOW_OFFLINE_TIME);		

		// Bei Schrittweite 1 Werte in Minuten
		float hourFactor = 1f;

		// With step 1 the values are in minutes; the totals below divide by hourFactor to get back
		// to hours.
		if (step == 1) hourFactor = 60f;

		// Anlegen
		final List<String> wifis = new ArrayList<String>();
		final List<String> displayWifis = new ArrayList<String>();
		
		String identifier;
		String displayIdentifier;
		
		// Only the three grouping modes skip repeated keys. Otherwise every event adds an entry,
		// and buildValues fills only the first entry with a given key.
		for (int i = 0; i < eventLength; i++) {
			
			if (groupMode == GroupMode.BY_CONNECTED) {
				if (wifis.contains(connected[i])) continue;
				
			    identifier = connected[i];
			    displayIdentifier = cntx.getString(R.string.connected);
			} else if (groupMode == GroupMode.BY_SSID) { // Fuege nur SSIDs hinzu
				if (wifis.contains(ssids[i])) continue;
				
				identifier = ssids[i];
				displayIdentifier = identifier;
			} else if (groupMode == GroupMode.BY_BSSID) {
			    if (wifis.contains(groupBssids[i])) continue;
			    
			    identifier = groupBssids[i];
			    displayIdentifier = ssids[i];
			} else {
				identifier = ips[i] + ssids[i]; 
				displayIdentifier = identifier;
			}

			displayWifis.add(displayIdentifier);
			wifis.add(identifier);
		}
		
		final int wifiSize = wifis.size();
		// X-Achsen Beschriftung
		final String[] tag = new String[days];

		// Farben zuteilen
		WifiColorAssigner.assignColors(cntx);

		// Anlegen Farben
		final int[] colors = loadColors(cntx, wifiSize, wifis, groupMode);
		
		// Obergrenzen der Intervalle
		final Date[] from = new Date[days];
		
		// from[i] is the midnight after the reference day, moved back by (days - i - 1) steps of
		// step hours, or by whole days outside the 24-hour range. With days 7, from[6] is that
		// midnight and from[0] is six days earlier.
		for (int i = 0; i < days; i++) {
		    
		    // Heute als Bezugspunkt
		    Calendar cal = Calendar.getInstance(DateFormats.locale);
		    
		    if (calendar != null) {
		        cal.setTime(calendar.getTime());
		    }
		    
		    cal.set(Calendar.HOUR_OF_DAY, 0);
		    cal.set(Calendar.MINUTE, 0);
		    cal.set(Calendar.SECOND, 0);
		    cal.set(Calendar.MILLISECOND, 0);
		    cal.add(Calendar.DAY_OF_MONTH, 1);
		    
		    if(TimeRange.TWENTYFOUR_HOURS.equals(timeRange)) {
			cal.add(Calendar.HOUR, -(days - i - 1) * step);
		    } else {
			cal.add(Calendar.DAY_OF_MONTH, -(days - i - 1));
		    }
		    
		    from[i] = cal.getTime();
	
		    // Fuer Beschriftung Datum minus 1 Tag
		    Calendar dayBefore = Calendar.getInstance(DateFormats.locale);
		    // The label shows the day before the upper border, which is the day the interval
		    // covers.
		    dayBefore.setTime(from[i]);
		    dayBefore.add(Calendar.DAY_OF_MONTH, -1);
		    tag[i] = format.format(dayBefore.getTime());
	     }
		
		final RawChartData data = buildValues(eventLength, wifiSize, days, step, hourFactor, withCalendar, wifis, 
					eventFrom, eventUpTo, from, groupMode, ips, ssids, groupBssids, connected);
		
		final float[][][] values = data.values;
		Date[][][][] dates = data.dates;

		String[] displayBssids = new String[wifis.size()]; // X-Achsenbeschriftung
		
		for (int i = 0; i < wifis.size(); i++) {
		    
		    
		    // displayWifis is used only when it lines up one to one with wifis.
		    if ((groupMode == GroupMode.BY_BSSID || groupMode == GroupMode.BY_CONNECTED) && displayWifis.size() == wifis.size()) {
			displayBssids[i] = displayWifis.get(i);
		    } else { 
			displayBssids[i] = wifis.get(i);
		    }
		    
		}
		
		// +1 wegen "keine Verbindung"
		final String[] chartLabels = new String[wifis.size() + 1];
		final String[] statsLabels = new String[wifis.size() + 1];
		
		// kürzen der Wifi-Namen
		for (int i = 0; i < wifis.size(); i++) {
			
		    chartLabels[i] = displayBssids[i];
		    statsLabels[i] = displayBssids[i];

		    // Chart labels are cut to 13 characters; statsLabels keep the full name.
		    if (chartLabels[i].length() > 13) {
			chartLabels[i] = chartLabels[i].substring(0,13);
		    }
		}
		
		// Eintrag fuer "keine Verbindung"
		statsLabels[wifis.size()] = cntx.getString(R.string.not_connected);	
		if (wifis.size() < 3) {
		    chartLabels[wifis.size()] = cntx.getString(R.string.not_connected);
		} else {
		    chartLabels[wifis.size()] = cntx.getString(R.string.not_connected_abrevation);
		}
		
		// reverse
		final String[] date = new String[days];
		// Reversed so date[0] matches interval index 0 in values, the newest interval.
		for (int i = 0; i < days; i++) {
			date[i] = tag[days - 1 - i];
		}
		
		// +1 wegen "keine Verbindung"
		int[] statsColors = new int[wifis.size() + 1];
		
		// copy colors wegen grau fuer "keine Verbindung"
		System.arraycopy(colors, 0, statsColors, 0, wifis.size());
		
		// grau fuer "keine Verbindung"
		statsColors[wifis.size()] = Color.rgb(180, 180, 180);
		
		// The unit factor is step * 60 for step 1, otherwise step.
		Statistics stats = new Statistics(chartLabels, statsLabels, date, values, statsColors, step * (int) hourFactor, dates);
		this.values = stats;
		
		BarChartData barChartdata;
		
		// wenn Mit offline Zeiten:
		if (showOfflineTime) {
		    float[][] barValues = new float[wifiSize + 1][days];
			
			// Array anlegen mit allen Tagen
			for (int i = 0; i < wifiSize + 1; i++) {
				for (int k = 0; k < days; k++) {
					for (int j = 0; j < eventLength + 1; j++) {
						// k counts chronologically, so days - (k + 1) undoes the reversed storage
						// to match tag. All event slots are summed per interval.
						barValues[i][k] += values[i][days-(k+1)][j];
					}
				}
			}
			barChartdata = new BarChartData(chartLabels, tag, barValues, statsColors);
		} else { // ohne Zeiten als nicht verbunden
			float[][] barValues = new float[wifiSize][days];
			
			// Array anlegen mit allen Tagen
			for (int i = 0; i < wifiSize; i++) {
				for (int k = 0; k < days; k++) {
					for (int j = 0; j < eventLength + 1; j++) {
						barValues[i][k] += values[i][days-(k+1)][j];
					}
				}
			}
			barChartdata = new BarChartData(displayBssids, tag, barValues, colors);
		}

		// Beschriftung der Gesamtwerte
		int sizePieCharts = wifis.size();
		String[] namesPieCharts = new String[sizePieCharts];

		for(int i = 0; i < wifis.size(); i++) {
		    
		    namesPieCharts[i] = wifis.get(i);
		    
			if (groupMode == GroupMode.BY_CONNECTED && displayWifis.size() == wifis.size()) {
			    
				namesPieCharts[i] = displayWifis.get(i);
			    
			} else if (groupMode == GroupMode.BY_BSSID && displayWifis.size() == wifis.size()) {
			    
				namesPieCharts[i] = displayWifis.get(i) + " " + wifis.get(i);
			    
			}
		}

		// Gesamtwerte bestimmen
		Series group;
		
		if (!showOfflineTime) {
			float[] groupValues = new float[wifiSize];
			
			for (int i = 0; i < wifiSize; i++) {
			    
			    float gesamtWert = 0;
			    
			    for (int k = 0; k < days; k++) {
					for (int j = 0; j < eventLength + 1; j++) {
					    gesamtWert += values[i][k][j];
				    }
				}
			    
			    // Back to hours, e.g. 90 minutes becomes 1.5.
			    groupValues[i] = 1f / hourFactor * gesamtWert;
			}
			
			group = new Series(namesPieCharts, groupValues, colors);
		} else {
			float[] groupValues = new float[wifiSize + 1];
			
			for (int i = 0; i < wifiSize + 1; i++) {
			    
				float gesamtWert = 0;
				    
				for (int k = 0; k < days; k++) {
					for (int j = 0; j < eventLength + 1; j++) {
						gesamtWert += values[i][k][j];
					}
				}
				    
				groupValues[i] = 1f / hourFactor * gesamtWert;
				
			}
			    
			// Keine Verbindung als letzter Eintrag, in einer Kopie: die Diagramme behalten die Abkürzung
			String[] pieLabels = chartLabels.clone();
			pieLabels[wifiSize] =cntx.getString(R.string.not_connected);
			
			group = new Series(pieLabels, groupValues, statsColors);
		}
	
		chartData = new ChartSettings(barChartdata, stats, group);
	}

}
