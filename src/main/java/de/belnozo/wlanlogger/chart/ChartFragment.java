/*
 * Builds the bar chart view for the current grouping and time interval settings. i() reads both
 * settings from ConfigStore. It reuses the bar data cached on the fragment tagged "data" when that
 * fragment matches both settings, and otherwise asks ChartDataBuilder for fresh data. The four
 * public array fields carry the data from i() into setupChart, so they must be filled before
 * setupChart runs, which turns each row of values into one colored data set.
 */
package de.belnozo.wlanlogger.chart;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import de.belnozo.wlanlogger.LogFragment;
import de.belnozo.wlanlogger.R;
import de.belnozo.wlanlogger.database.ConfigStore;
import de.belnozo.wlanlogger.database.Options;
import de.belnozo.wlanlogger.model.BarChartData;

import java.util.ArrayList;

public final class ChartFragment extends android.support.v4.app.d {
  public boolean animated = false;
  
  private a.a.a.a.c.a_2 chart;
  
  private Options.GroupMode connectionFilter;
  
  private boolean visible = true;
  
  private Options.TimeRange timeWindow;
  
  public String[] seriesNames;
  
  public String[] xLabels;
  
  public float[][] values;
  
  public int[] seriesColors;
  
  /**
   * values is read as values[series][point], so every row needs at least as many points as the
   * first. seriesNames and seriesColors need one entry per row, or the loops throw
   * ArrayIndexOutOfBoundsException.
   */
  private void setupChart() {
    this.chart = new a.a.a.a.c.a_2(e());
    a.a.a.a.d.c description = new a.a.a.a.d.c();
    // The description starts empty, so a chart with data shows no description text; only the
    // no-data branch below fills it.
    description.a_5 = "";
    this.chart.setDescription(description);
    if (this.values != null && this.values.length != 0) {
      ConfigStore.isConfigFlagSet(e(), Options.Setting.SHOW_ANIMATIONS);
      this.animated = false;
      a.a.a.a.d.i axisLeft = this.chart.getAxisLeft();
      axisLeft.n();
      axisLeft.h();
      axisLeft.a(new DecimalFormatter());
      a.a.a.a.d.i axisRight = this.chart.getAxisRight();
      axisRight.n();
      axisRight.h();
      axisRight.a(new DecimalFormatter());
      ArrayList<a.a.a.a.h.b.a_2> dataSets = new ArrayList<>();
      int seriesCount = this.values.length;
      int pointCount = 0;
      if (this.values.length > 0)
        pointCount = this.values[0].length; 
      LabelFormatter labelFormatter = new LabelFormatter(this.xLabels);
      a.a.a.a.d.h xAxis = this.chart.getXAxis();
      xAxis.P = a.a.a.a.d.h.a_2.a;
      xAxis.a(true);
      xAxis.h();
      xAxis.a(labelFormatter);
      xAxis.n();
      xAxis.a(pointCount);
      for (int series = 0; series < seriesCount; series++) {
        ArrayList<a.a.a.a.e.c> entries = new ArrayList<>();
        for (int point = 0; point < pointCount; point++)
          entries.add(new a.a.a.a.e.c(this.values[series][point])); 
        a.a.a.a.e.b dataSet = new a.a.a.a.e.b(entries, this.seriesNames[series]);
        dataSet.a(new TwoDecimalFormatter());
        dataSet.c(this.seriesColors[series]);
        dataSets.add(dataSet);
      } 
      a.a.a.a.e.a_2 barData = new a.a.a.a.e.a_2(dataSets);
      // Both numbers scale down with the series count: for 3 series the spacing is 0.04 / 3 ≈
      // 0.0133 and the stored value is 0.9 / 3 = 0.3.
      float spacing = 0.04F / seriesCount;
      barData.a = 0.9F / seriesCount;
      if (dataSets.size() > 1)
        barData.a(0.0F, spacing); 
      this.chart.setData(barData);
      boolean landscape = false;
      if (f().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        landscape = true; 
      // Fewer than 5 series, or landscape orientation at any count, get the explicit legend
      // layout. For example, 6 series in portrait fall through to the single legend call below.
      if (this.seriesNames.length < 5 || landscape) {
        a.a.a.a.d.e legend = this.chart.getLegend();
        legend.e_3 = a.a.a.a.d.e.e_2.c;
        legend.d_3 = a.a.a.a.d.e.c.b;
        legend.f = a.a.a.a.d.e.d.a;
        legend.j = 8.0F;
        legend.o = 4.0F;
        legend.m = 6.0F;
        legend.r();
        return;
      } 
      this.chart.getLegend().x();
      return;
    } 
    // Reached when values is null or empty: the chart gets no data, only the no_data string as its
    // description.
    description.a_5 = a(R.string.no_data);
    this.chart.setDescription(description);
  }
  
  public static ChartFragment newInstance(String title) {
    ChartFragment chartFragment = new ChartFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("someInt", 0);
    bundle.putString("someTitle", title);
    chartFragment.a(bundle);
    return chartFragment;
  }
  
  @Override
  public final View i() {
    LogFragment logFragment = (LogFragment)e().getFragmentManager().findFragmentByTag("data");
    this.connectionFilter = ConfigStore.getGrouping(e());
    this.timeWindow = ConfigStore.getTimeInterval(e());
    // Cached data is reused only when both settings are non-null and equal to the current ones;
    // any mismatch leaves the fields as they were.
    if (logFragment != null && logFragment.grouping != null && logFragment.grouping.equals(this.connectionFilter) && logFragment.timeInterval != null && logFragment.timeInterval.equals(this.timeWindow)) {
      if (logFragment.chartData != null && logFragment.chartData.barData != null) {
        BarChartData barChartData = logFragment.chartData.barData;
        this.seriesNames = barChartData.seriesNames;
        this.xLabels = barChartData.xLabels;
        this.values = barChartData.values;
        this.seriesColors = barChartData.seriesColors;
      } 
    } 
    // The fields persist on the instance, so values set by an earlier call also pass this check
    // and skip the rebuild.
    if (this.values == null || this.values.length == 0) {
      ChartDataBuilder chartDataBuilder = new ChartDataBuilder();
      BarChartData barChartData = chartDataBuilder.createChart(e(), this.timeWindow, this.connectionFilter).barData;
      this.seriesNames = barChartData.seriesNames;
      this.xLabels = barChartData.xLabels;
      this.values = barChartData.values;
      this.seriesColors = barChartData.seriesColors;
      setupChart();
    } 
    setupChart();
    if (this.visible) {
      this.chart.setVisibility(View.VISIBLE);
    } else {
      this.chart.setVisibility(View.GONE);
    } 
    return this.chart;
  }
}
