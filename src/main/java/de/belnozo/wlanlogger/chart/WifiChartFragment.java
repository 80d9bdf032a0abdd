/*
 * Shows per-group connection totals as a chart view. i() takes labels, values and colors from the
 * totals Series of the fragment tagged "data" when that fragment's grouping and time interval
 * match the stored settings. Otherwise it builds them with ChartDataBuilder.createChart.
 * setupChart then pairs each value with its label, applies the colors and legend settings, and i()
 * returns the chart. The three public arrays are read in parallel, so they must stay
 * index-aligned.
 */
package de.belnozo.wlanlogger.chart;

import a.a.a.a.e.k;
import a.a.a.a.e.l;
import a.a.a.a.e.m;

import android.os.Bundle;
import android.view.View;

import de.belnozo.wlanlogger.LogFragment;
import de.belnozo.wlanlogger.R;
import de.belnozo.wlanlogger.database.ConfigStore;
import de.belnozo.wlanlogger.database.Options;
import de.belnozo.wlanlogger.database.Options.GroupMode;
import de.belnozo.wlanlogger.database.Options.TimeRange;
import de.belnozo.wlanlogger.model.ChartSettings;
import de.belnozo.wlanlogger.model.Series;

import java.util.ArrayList;

public final class WifiChartFragment extends android.support.v4.app.d {
    /**
     * The title goes into the argument bundle under "someTitle", next to a fixed 0 under
     * "someInt".
     */
    public static WifiChartFragment newInstance(String someTitle) {
        WifiChartFragment fragment = new WifiChartFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", 0);
        args.putString("someTitle", someTitle);
        fragment.a(args);

        return fragment;
    }
    
    private a.a.a.a.c.e chart;
    
    public String[] labels;
    
    public float[] values;
    
    public int[] colors;
    
    public boolean showAnimations = false;

    private GroupMode groupMode;
    
    private TimeRange timeSpan;
    
    private boolean chartVisible = true;
    
    /**
     * Each call replaces the chart with a new object. values must be non-null, and labels must be
     * at least as long as values because entry i uses labels[i]. Colors are handed over in the
     * same order as the entries.
     */
    private void setupChart() {
        chart = new a.a.a.a.c.e(e());
        a.a.a.a.d.c desc = new a.a.a.a.d.c();
        desc.a_5 = "";
        chart.setDescription(desc);
        chart.setCenterText(a(R.string.hours_in_wifi));
        chart.setHoleRadius(60.0f);
        chart.setDrawCenterText(true);
        chart.setDrawHoleEnabled(true);
        chart.setRotationAngle(0.0f);
        chart.setRotationEnabled(true);
        ConfigStore.isConfigFlagSet(e(), Options.Setting.SHOW_ANIMATIONS);
        showAnimations = false;
        
        ArrayList<m> entries = new ArrayList<>();
        
        for(int i = 0; i < values.length; i++) {
            entries.add(new m(values[i], labels[i]));
        }

        l dataSet = new l(entries, "");
        dataSet.a();
        dataSet.a(colors);
        
        k data = new k(dataSet);
        data.i();
        data.h();
        chart.setData(data);
        chart.setDrawEntryLabels(false);
        chart.s();
        chart.invalidate();
        
        a.a.a.a.d.e legend = chart.getLegend();
        legend.e_3 = a.a.a.a.d.e.e_2.b;
        legend.d_3 = a.a.a.a.d.e.c.c;
        legend.f = a.a.a.a.d.e.d.b;
        legend.m = 7f;
        legend.n = 5f;
    }
      
    @Override
    public final View i() {
      // Loading happens only when no values are present yet. Arrays filled in advance by a caller
      // skip both the cache lookup and the builder.
      if (values == null || values.length == 0) {
        LogFragment dataFragment = (LogFragment) 
        		(e().getFragmentManager().findFragmentByTag("data"));
        groupMode = ConfigStore.getGrouping(e());
        timeSpan = ConfigStore.getTimeInterval(e());
        
        // Both the grouping and the time interval must match the stored settings. Otherwise the
        // chart could show totals computed for different settings.
        if (dataFragment != null && dataFragment.grouping != null
                && dataFragment.grouping.equals(groupMode)
                && dataFragment.timeInterval != null
                && dataFragment.timeInterval.equals(timeSpan)) {

            if (dataFragment.chartData != null) {
                if (dataFragment.chartData.totals != null) {
                    Series totals = dataFragment.chartData.totals;
                    labels = totals.labels;
                    values = totals.values;
                    colors = totals.colors;
                }   
            }
        }
        
        // The builder runs when there is no matching cache or the cached Series was empty. With
        // the offline-time setting on, its totals carry a trailing not-connected entry.
        if (values == null || values.length == 0) {
            ChartDataBuilder builder = new ChartDataBuilder();
            ChartSettings data = builder.createChart(e(), timeSpan, groupMode);
            Series totals = data.totals;
            labels = totals.labels;
            values = totals.values;
            colors = totals.colors;
            setupChart();
        }
      }
      
      
      setupChart();
      if (chartVisible) {
          chart.setVisibility(View.VISIBLE);
      } else {
          chart.setVisibility(View.GONE);
      }
      
      return chart;
    }

}
