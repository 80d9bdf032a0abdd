/*
 * Builds the bar chart for the stored grouping and time range and shows a toast with value, series
 * name and time span when a bar segment is selected. i() fills the public arrays either from the
 * chartData of the LogFragment tagged "data", when that fragment's grouping and interval equal the
 * stored settings, or from a fresh ChartDataBuilder run; setupChart() then turns those arrays into
 * the chart that i() returns. The selection listener reads the same arrays later, so values,
 * dateRanges, labels, colors and seriesNames must stay consistent in shape.
 */
package de.belnozo.wlanlogger.chart;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import de.belnozo.wlanlogger.LogFragment;
import de.belnozo.wlanlogger.R;
import de.belnozo.wlanlogger.database.ConfigStore;
import de.belnozo.wlanlogger.database.DateFormats;
import de.belnozo.wlanlogger.database.Options;
import de.belnozo.wlanlogger.model.ChartSettings;
import de.belnozo.wlanlogger.model.Statistics;

import java.util.ArrayList;
import java.util.Date;

/**
 * Fragment mit dem Balkendiagramm
 */
public final class ChartFragment2 extends android.support.v4.app.d {

    /**
     * Series labels: the first values.length entries become the per-series names of each entry,
     * and their count, with five or more in portrait, decides the legend branch.
     */
    public String[] labels;
    public String[] seriesNames;
    public String[] xLabels; // liegt parallel zu alls X
    public float[][][] values; // [serie][x_Werte][n_Serie_pro_X_Wert]
    public Date[][][][] dateRanges; // liegt parallel zu values [serie][x-Wert][Wert][Index 0/1]
    public int[] colors; // liegt parallel zu labels
    /**
     * Handed to both the left and the right axis, so both sides share one upper limit.
     */
    public float axisMaximum;

    private Options.GroupMode grouping;
    private Options.TimeRange interval;
    /**
     * Replaced by a new instance on every setupChart call; i() returns the one built last.
     */
    private a.a.a.a.c.a_2 chart;
    public boolean animate = false;

    @Override
    public final View i() {

        // Data are loaded only while values is empty, so arrays that are already filled are reused
        // and only the chart is rebuilt.
        if (values == null || values.length == 0) {
            LogFragment logFragment = (LogFragment) e().getFragmentManager().findFragmentByTag("data");
            grouping = ConfigStore.getGrouping(e());
            interval = ConfigStore.getTimeInterval(e());

            // The cache is reused only when both settings equal the stored ones; a null or
            // differing grouping or interval falls through to a fresh build.
            if (logFragment != null) {
                // Hat sich die Auswahl geändert?
                if (logFragment.grouping != null && logFragment.grouping.equals(grouping)
                        && logFragment.timeInterval != null && logFragment.timeInterval.equals(interval)) {

                    // A null chartData or statistics leaves values empty, which also leads to the
                    // fresh build below.
                    ChartSettings cs = logFragment.chartData;
                    if (cs != null && cs.statistics != null) {
                        labels = cs.statistics.labels;
                        seriesNames = cs.statistics.seriesNames;
                        xLabels = cs.statistics.xLabels;
                        values = cs.statistics.values;
                        dateRanges = cs.statistics.dateRanges;
                        colors = cs.statistics.colors;
                        axisMaximum = cs.statistics.axisMaximum;
                    }
                }
            }

            // Still empty after the cache check: compute the statistics for the stored interval
            // and grouping.
            if (values == null || values.length == 0) {
                Statistics ds = new ChartDataBuilder().createChart(e(), interval, grouping).statistics;
                labels = ds.labels;
                seriesNames = ds.seriesNames;
                xLabels = ds.xLabels;
                values = ds.values;
                dateRanges = ds.dateRanges;
                colors = ds.colors;
                axisMaximum = ds.axisMaximum;

                setupChart();
            }
        }

        setupChart();
        return chart;
    }

    /**
     * Erzeuge das Balkendiagramm
     */
    private void setupChart() {
        chart = new a.a.a.a.c.d(e());
        chart.setDrawBarShadow(false);

        a.a.a.a.d.c description = new a.a.a.a.d.c();
        description.a_5 = "";
        chart.setDescription(description);

        // The SHOW_ANIMATIONS value read here is replaced by false on the next line, so animate is
        // false after every setupChart call.
        animate = ConfigStore.isConfigFlagSet(e(), Options.Setting.SHOW_ANIMATIONS);
        animate = false;

        chart.getAxisLeft().n();

        chart.getAxisLeft().h();
        chart.getAxisLeft().a(axisMaximum);

        chart.getAxisRight().n();

        chart.getAxisRight().h();
        chart.getAxisRight().a(axisMaximum);


        chart.getAxisLeft().a(new IntegerFormatter());
        chart.getAxisRight().a(new IntegerFormatter());

        // Sizes come from series 0 and its first x value, so values must be rectangular and hold
        // at least one series, one x value and one row; an empty dimension throws here.
        int numberOfSeries = values.length;
        int numberOfX = values[0].length;
        int numberOfRow = values[0][0].length;

        LabelFormatter xFormatter = new LabelFormatter(xLabels);
        a.a.a.a.d.h x = chart.getXAxis();
        x.P = a.a.a.a.d.h.a_2.a;
        x.a(false);
        x.h();
        x.a(xFormatter);
        // Colors and labels are taken one per series, so both arrays need at least numberOfSeries
        // entries.
        int[] seriesColors = new int[numberOfSeries];
        String[] individualSeriesNames = new String[numberOfSeries];
        for (int i = 0; i < numberOfSeries; i++) {
            seriesColors[i] = colors[i];
            individualSeriesNames[i] = labels[i];
        }

        ArrayList<a.a.a.a.e.c> xValues = new ArrayList<>();
        for (int i = 0; i < numberOfX; i++) {
            // pro Serie werden numberOfRow-Werte angezeigt

            float[] seriesValues = new float[numberOfSeries * numberOfRow];
            // Values of one x position are packed row by row, with the series inside each row:
            // index = row * numberOfSeries + series. With 3 series, row 2 of series 1 lands at 2 *
            // 3 + 1 = 7.
            for (int j = 0; j < numberOfRow; j++) {
                for (int numberOfSerie = 0; numberOfSerie < numberOfSeries; numberOfSerie++) {
                    seriesValues[j * numberOfSeries + numberOfSerie] = values[numberOfSerie][i][j];
                }
            }

            xValues.add(new a.a.a.a.e.c(i, seriesValues));
        }

        a.a.a.a.e.b rightSideDataSet = new a.a.a.a.e.b(xValues, "");
        rightSideDataSet.a(seriesColors);
        // One name per series, in the order in which each row repeats the series in seriesValues.
        rightSideDataSet.a = individualSeriesNames;
        rightSideDataSet.x();

        a.a.a.a.e.a_2 data = new a.a.a.a.e.a_2(rightSideDataSet);
        data.a(new OneDecimalFormatter());


        chart.setData(data);

        boolean landscape = f().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // Five or more labels in portrait take the first branch; landscape or fewer labels get the
        // explicitly configured legend.
        if (labels.length >= 5 && !landscape) {
            chart.getLegend().x();
        } else {


            a.a.a.a.d.e legend = chart.getLegend();
            legend.e_3 = a.a.a.a.d.e.e_2.c;
            legend.d_3 = a.a.a.a.d.e.c.b;
            legend.f = a.a.a.a.d.e.d.a;
            legend.j = 8.0f;
            legend.o = 4.0f;
            legend.m = 6.0f;
            legend.t();

        }

        chart.setOnChartValueSelectedListener(new a.a.a.a.i.d() {
            @Override
            public final void a(a.a.a.a.e.j e, a.a.a.a.g.c h) {
                a.a.a.a.e.c barEntry = (a.a.a.a.e.c) e;

                // das Datum eingrenzen
                int stackIndex = h.f;
                int xIndex = (int) h.a; // der entspricht dem Balken

                String msg = ChartFragment2.this.a(R.string.no_data);
                // A negative index, or no series at all, keeps the no_data message.
                if (stackIndex >= 0 && xIndex >= 0 && numberOfSeries > 0) {
                    String seriesName = "";
                    if (seriesNames != null && seriesNames.length > 0) {
                        // The modulo keeps the index inside seriesNames, even when it holds fewer
                        // names than there are stack entries.
                        seriesName = seriesNames[stackIndex % (seriesNames.length)];
                    }

                    String tooltip = "";

                    // Reverses the packing: stack index 7 with 3 series gives seriesIndex 7 % 3 =
                    // 1 and rowIndex (7 - 1) / 3 = 2.
                    int seriesIndex = stackIndex % numberOfSeries;
                    int rowIndex = (stackIndex - seriesIndex) / numberOfSeries;

                    String from = "";
                    String to = "";

                    // Bounds are checked against series 0 and its first x value only, so every
                    // series needs the same dateRanges shape; index 0 of the innermost array is
                    // the start, index 1 the end.
                    if (dateRanges != null && dateRanges.length > seriesIndex && dateRanges[0].length > xIndex && dateRanges[0][0].length > rowIndex) {
                        if (dateRanges[0][0][0].length > 0 && dateRanges[seriesIndex][xIndex][rowIndex][0] != null) {
                            from = DateFormats.timeFormat.format(dateRanges[seriesIndex][xIndex][rowIndex][0]);
                        }
                        if (dateRanges[0][0][0].length > 1 && dateRanges[seriesIndex][xIndex][rowIndex][1] != null) {
                            to = DateFormats.timeFormat.format(dateRanges[seriesIndex][xIndex][rowIndex][1]);
                        }
                    }
                    String showtime = "";

                    // The time span is shown only when both start and end dates exist.
                    if (!from.isEmpty() && !to.isEmpty()) {

                        showtime = from + " " + ChartFragment2.this.a(R.string.to_time) + " " + to;
                    }

                    // Without a value at stackIndex the message stays no_data, even when a name
                    // and dates were found.
                    if (barEntry != null && barEntry.a != null && barEntry.a.length > stackIndex) {
                        tooltip = " (" + seriesName + ")\n" + showtime;
                        // %.2f follows the default locale, so its decimal separator can differ
                        // from the comma forced by OneDecimalFormatter.
                        msg = String.format("%.2f", barEntry.a[stackIndex]) + tooltip;
                    }
                }

                Toast.makeText(ChartFragment2.this.e(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The Bundle holds someInt fixed at 0 and the given title under someTitle.
     */
    public static ChartFragment2 newInstance(String someTitle) {
        ChartFragment2 sFragment = new ChartFragment2();
        Bundle args = new Bundle();
        args.putInt("someInt", 0);
        args.putString("someTitle", someTitle);
        sFragment.a(args);
        return sFragment;
    }
}
