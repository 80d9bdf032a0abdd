/*
 * Each test stores connections through TestData and has ChartDataBuilder build a chart for a time
 * range and a grouping. It then compares the bar values, totals and statistics with hours worked
 * out by hand. Slots run oldest first, so in the seven-day range slot 6 is today and slot 5 is
 * yesterday. Values for today depend on the clock and come from hoursToday, which is why those
 * arrays allow 0.05 hours of slack instead of 0.01.
 */
package de.belnozo.wlanlogger.chart;

import android.app.Application;

import de.belnozo.wlanlogger.TestData;
import de.belnozo.wlanlogger.database.ConfigStore;
import de.belnozo.wlanlogger.database.Options;
import de.belnozo.wlanlogger.model.ChartSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * Die Zeiten je Intervall, die ChartDataBuilder aus den Verbindungen rechnet, und die Formatierer.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartDataTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Stunden seit Mitternacht. */
    private static float hoursToday() {
        // Milliseconds from TestData.at(0, 0, 0) to now, divided by 3,600,000; at 09:30 this gives
        // 9.5. The builder reads the clock at a slightly different moment, so comparisons built on
        // this value allow 3 minutes of slack.
        return (System.currentTimeMillis() - TestData.at(0, 0, 0).getTime()) / 3600000f;
    }

    @Test
    public void connectedHoursPerDayForSpanningAndOpenConnections() {
        // A runs from 20:00 to 04:00 across midnight, so the expected values put 4 hours in each
        // of slots 4 and 5.
        TestData.connection(app, "A", "aa:aa:aa:aa:aa:01", TestData.at(2, 20, 0), TestData.at(1, 4, 0));
        // B has no end, so it is expected to count as open until now: 12 hours yesterday plus
        // hoursToday in today's slot.
        TestData.connection(app, "B", "aa:aa:aa:aa:aa:02", TestData.at(1, 12, 0), null);
        ChartSettings chart = new ChartDataBuilder().createChart(app, Options.TimeRange.SEVEN_DAYS, Options.GroupMode.BY_SSID);

        assertArrayEquals(new String[]{"A", "B"}, chart.barData.seriesNames);
        float[][] days = chart.barData.values;
        assertArrayEquals(new float[]{0, 0, 0, 0, 4, 4, 0}, days[0], 0.01f);
        assertArrayEquals(new float[]{0, 0, 0, 0, 0, 12, hoursToday()}, days[1], 0.05f);
        // The totals are summed per series over the week: A gets 4 + 4 = 8, and B gets 12 plus the
        // hours so far today.
        assertArrayEquals(new float[]{8, 12 + hoursToday()}, chart.totals.values, 0.05f);
        // Der gestapelte Balken des neuesten Tages steht vorn
        assertEquals(12f, chart.statistics.values[1][1][2], 0.01f);
        assertEquals(24, chart.statistics.axisMaximum);
    }

    @Test
    public void offlineTimeFillsGapsUpToIntervalEndOrNow() {
        ConfigStore.setConfigFlag(app, Options.Setting.SHOW_OFFLINE_TIME, true);
        TestData.connection(app, "A", "aa:aa:aa:aa:aa:01", TestData.at(1, 0, 0), TestData.at(1, 12, 0));

        // Ohne Bezugsdatum (Widget, Fragmente): nach der letzten Verbindung bis Intervallende bzw. jetzt
        ChartSettings chart = new ChartDataBuilder().createChart(app, Options.TimeRange.SEVEN_DAYS, Options.GroupMode.BY_SSID);
        assertEquals("Nicht verbunden", chart.barData.seriesNames[1]);
        // A covers 00:00 to 12:00 yesterday, so the gaps are 24 hours on each of the five earlier
        // days, the 12 hours after A yesterday, and today up to now.
        assertArrayEquals(new float[]{24, 24, 24, 24, 24, 12, hoursToday()}, chart.barData.values[1], 0.05f);
        assertEquals(5 * 24 + 12 + hoursToday(), chart.totals.values[1], 0.05f);

        // Mit gewaehltem Enddatum (gestern), wie die MainActivity es uebergibt: das Fenster endet gestern
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(TestData.at(1, 9, 0));
        EventLoader loader = new EventLoader();
        loader.load(app, Options.TimeRange.SEVEN_DAYS, yesterday);
        ChartDataBuilder builder = new ChartDataBuilder();
        builder.fillChartData(loader.result.startDates, loader.result.endDates, loader.result.macs, loader.result.bssids,
                loader.result.ips, loader.result.ssids, loader.count, Options.GroupMode.BY_SSID, Options.TimeRange.SEVEN_DAYS,
                false, yesterday, app);
        assertEquals(Options.TimeRange.SEVEN_DAYS.format.format(yesterday.getTime()), builder.chartData.barData.xLabels[6]);
        assertArrayEquals(new float[]{0, 0, 0, 0, 0, 0, 12}, builder.chartData.barData.values[0], 0.01f);
        // Yesterday's gap after A is counted to the end of that day, 12 hours, not to the 09:00 of
        // the chosen date.
        assertArrayEquals(new float[]{24, 24, 24, 24, 24, 24, 12}, builder.chartData.barData.values[1], 0.01f);
    }

    @Test
    public void twentyFourHoursCountsMinutesPerHour() {
        // Das Fenster ist der heutige Tag; gezaehlt wird hoechstens bis jetzt
        TestData.connection(app, "A", "aa:aa:aa:aa:aa:01", TestData.at(0, 0, 0), TestData.at(0, 0, 45));
        ChartSettings chart = new ChartDataBuilder().createChart(app, Options.TimeRange.TWENTYFOUR_HOURS, Options.GroupMode.BY_SSID);
        assertEquals(60, chart.statistics.axisMaximum);
        assertEquals(24, chart.barData.values[0].length);
        // The minutes are capped at now, so at 00:20 the expected value is 20, not 45.
        assertEquals(Math.min(45, hoursToday() * 60), chart.barData.values[0][0], 0.05f);
        // The totals stay in hours, so 45 minutes gives 0.75.
        assertEquals(Math.min(0.75f, hoursToday()), chart.totals.values[0], 0.01f);
    }

    @Test
    public void formattersUseFixedSeparators() {
        assertEquals("12.345", new IntegerFormatter().b(12345f));
        assertEquals("1.234,6", new DecimalFormatter().b(1234.56f));
        assertEquals("1.234,6", new OneDecimalFormatter().a(1234.56f));
        assertEquals("1.234,50", new TwoDecimalFormatter().a(1234.5f));
        LabelFormatter labels = new LabelFormatter(new String[]{"Mo", "Di"});
        // 1.7 is expected to pick index 1 by truncation; rounding to 2 would fall outside the two
        // labels and give an empty string.
        assertEquals("Di", labels.b(1.7f));
        assertEquals("", labels.b(2f));
        assertEquals("", labels.b(-1f));
    }
}
