/*
 * Main screen of a Wi‑Fi connection logger. It loads logged connection events for a chosen time
 * range, grouping and end date, and turns them through ChartDataBuilder into data for bar, stacked
 * bar and pie chart fragments plus a legend shown only in portrait. It also fills a list with log
 * entries from background tasks. Settings live as flags in ConfigStore: menu and button handlers
 * flip these flags and call reloadData, which reruns loadChartData and pushes the results into the
 * fragments and into the retained LogFragment. onCreate either restores that fragment's data, when
 * its time range and grouping still match, or loads everything again. Scrolling near the top of
 * the list prepends older entries through loadLogEntries(true).
 */
package de.belnozo.wlanlogger;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.n;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import de.belnozo.wlanlogger.chart.ChartDataBuilder;
import de.belnozo.wlanlogger.chart.ChartFragment;
import de.belnozo.wlanlogger.chart.ChartFragment2;
import de.belnozo.wlanlogger.chart.EventLoader;
import de.belnozo.wlanlogger.chart.WifiChartFragment;
import de.belnozo.wlanlogger.database.ConfigStore;
import de.belnozo.wlanlogger.database.DatabaseHelper;
import de.belnozo.wlanlogger.database.DateFormats;
import de.belnozo.wlanlogger.database.Options;
import de.belnozo.wlanlogger.database.WifiColorAssigner;
import de.belnozo.wlanlogger.model.ChartSettings;
import de.belnozo.wlanlogger.widget.MyWidgetProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import static de.belnozo.wlanlogger.database.ConfigStore.isConfigFlagSet;
import static de.belnozo.wlanlogger.database.ConfigStore.setConfigFlag;

public class MainActivity extends android.support.v7.app.c
{
    /**
     * List built by the most recent LoadLogTask or LoadMoreLogTask in doInBackground and handed to
     * a new LogAdapter in onPostExecute. In compact mode it holds at most one element, compactLog.
     */
    private List<SpannableStringBuilder> loadedEntries = new ArrayList<>();
    /**
     * Log entries collected so far in full mode, built up by loadLogEntries. Only onDestroy copies
     * it into dataFragment, and onCreate restores it from there.
     */
    private List<SpannableStringBuilder> logEntries = new ArrayList<>();
    /**
     * Replaced by a new adapter each time a log task finishes, and read by the scroll-to-end
     * runnable.
     */
    LogAdapter logAdapter;
    /**
     * Default only: onCreate overwrites it from ConfigStore.getGrouping, and onCreateOptionsMenu
     * overwrites it again from whichever grouping flag is set.
     */
    private Options.GroupMode grouping = Options.GroupMode.BY_SSID;
    /**
     * Default only, overwritten the same way as grouping from ConfigStore and the time-range
     * flags.
     */
    private Options.TimeRange timeInterval = Options.TimeRange.SEVEN_DAYS;
    /**
     * End date for loading. It stays null until the date picker is opened, and while it is null
     * loadChartData uses the current time in DateFormats.locale.
     */
    private Calendar calendar;
    /**
     * Created on the first LoadLogTask and then reused, so its title and message are set only
     * once.
     */
    private ProgressDialog loadingDialog;
    /**
     * Dialog for LoadMoreLogTask, created lazily and reused like loadingDialog.
     */
    private ProgressDialog loadingMoreDialog;
    /**
     * ChartDataBuilder output. It is null before the first load or restore, and every chart update
     * and the legend return early while it is null.
     */
    private ChartSettings chartValues;
    /**
     * Compact log text from EventLoader. It is shown as the single list entry in compact mode and
     * copied to the clipboard when that mode is on.
     */
    private SpannableStringBuilder compactLog;
    /**
     * Static, so it is shared by all instances. It is assigned from getFilesDir near the end of
     * onCreate.
     */
    private static File filesDir;
    private Menu menu;
    /**
     * Retained under the tag "data" so that chart data, log text and log state survive activity
     * restarts. reloadData and onCreate assume it is non-null.
     */
    private LogFragment dataFragment;
    /**
     * Highest event id already read into logEntries. The value 0 makes loadLogEntries run its
     * initial query instead of an incremental one.
     */
    private int lastLogId = 0;
    /**
     * Screen density, cached statically on the first toPixels call. It is boxed so that null can
     * mark it as not read yet.
     */
    private static Float density;
    /**
     * Log list, assigned in LoadLogTask.onPostExecute. LoadMoreLogTask and the scroll listener
     * rely on it being set.
     */
    ListView listView;

    /**
     * Handles a date chosen in the picker. The picked day replaces year, month and day of calendar
     * but keeps the time of day, and the whole screen is then reloaded for the period ending
     * there. The month arrives zero-based, just as Calendar.set expects it.
     */
    final class DateSetListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public final void onDateSet(DatePicker paramDatePicker, int year, int month, int day) {
            calendar.set(year, month, day);
            reloadData();
        }
    }

    /**
     * Converts dp to pixels and truncates the result. For example, with density 2.75, 10 dp gives
     * 27.5, which becomes 27 px.
     */
    private int toPixels(int dpValue) {
        int pixel;
        if (density == null) {
            density = getApplication().getResources().getDisplayMetrics().density;
        }

        pixel = (int) (dpValue * density);

        return pixel;
    }

    /**
     * Walks the services reported by ActivityManager and returns true at the first one whose
     * component class name equals the given class's name.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the bar data series, labels, values and colours into the bar chart fragment's public
     * fields, then runs the fragment through a transaction from d() so that it picks them up.
     * concurrent=true, used by reloadData, turns animation off. Nothing happens when the fragment
     * is absent or chartValues is still null.
     */
    private void updateBarChart(boolean concurrent) {
        ChartFragment barChartFragment = (ChartFragment) d().a(R.id.mpBar);
        if (barChartFragment != null) {
            if (chartValues == null) {
                return;
            }
            barChartFragment.seriesNames = chartValues.barData.seriesNames;
            barChartFragment.xLabels = chartValues.barData.xLabels;
            barChartFragment.values = chartValues.barData.values;
            barChartFragment.seriesColors = chartValues.barData.seriesColors;
            barChartFragment.animated = !concurrent;
            n localFragmentTransaction = d().a();
            localFragmentTransaction.a(barChartFragment);
            localFragmentTransaction.b(barChartFragment);
            localFragmentTransaction.b();
        }
    }

    /**
     * Same pattern as updateBarChart, but fed from chartValues.statistics. It also passes
     * dateRanges and a precomputed axisMaximum, so the stacked bars share one scale for the whole
     * range.
     */
    private void updateStackedBarChart(boolean concurrent) {
        ChartFragment2 stackedBarChartFragment = (ChartFragment2) d().a(R.id.mpStackedBar);

        if (stackedBarChartFragment != null) {
            if (chartValues == null) {
                return;
            }
            stackedBarChartFragment.labels = chartValues.statistics.labels;
            stackedBarChartFragment.seriesNames = chartValues.statistics.seriesNames;
            stackedBarChartFragment.xLabels = chartValues.statistics.xLabels;
            stackedBarChartFragment.values = chartValues.statistics.values;
            stackedBarChartFragment.dateRanges = chartValues.statistics.dateRanges;
            stackedBarChartFragment.colors = chartValues.statistics.colors;
            stackedBarChartFragment.axisMaximum = chartValues.statistics.axisMaximum;
            stackedBarChartFragment.animate = !concurrent;
            n localFragmentTransaction = d().a();
            localFragmentTransaction.a(stackedBarChartFragment);
            localFragmentTransaction.b(stackedBarChartFragment);
            localFragmentTransaction.b();
        }
    }

    /**
     * Feeds the pie chart fragment from chartValues.totals and runs it through a transaction, with
     * animation off when concurrent is true.
     */
    private void updatePieChart(boolean concurrent) {
        WifiChartFragment pieChartFragment = (WifiChartFragment) d().a(R.id.mpPieChart);

        if (pieChartFragment != null) {
            if (chartValues == null) {
                return;
            }
            // totals.colors supplies the slice colours here and the square colours in
            // createLegend, so both stay in step.
            pieChartFragment.labels = chartValues.totals.labels;
            pieChartFragment.values = chartValues.totals.values;
            pieChartFragment.colors = chartValues.totals.colors;
            pieChartFragment.showAnimations = !concurrent;
            n localFragmentTransaction = d().a();
            localFragmentTransaction.a(pieChartFragment);
            localFragmentTransaction.b(pieChartFragment);
            localFragmentTransaction.b();
        }
    }

    /**
     * Applies the four SHOW_* flags to the containers. In landscape the left column holds the bar
     * and stacked bar charts and the right column holds the pie chart and the log, and each column
     * is hidden when both of its views are off. The legend is rebuilt at the end because its
     * visibility depends on the same flags.
     */
    private void updateViewVisibility() {
        boolean showBar;
        boolean showStacked;
        boolean showPie;
        boolean showLog;

        boolean isLandscapeOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        showBar = isConfigFlagSet(this, Options.Setting.SHOW_BAR_CHART);
        showStacked = isConfigFlagSet(this, Options.Setting.SHOW_STACKED_BAR_CHART);
        showPie = isConfigFlagSet(this, Options.Setting.SHOW_PIE_CHART);
        showLog = isConfigFlagSet(this, Options.Setting.SHOW_LOG);

        if (isLandscapeOrientation) {
            if (!showBar && !showStacked) {
                findViewById(R.id.leftlinearlayoutfortwoviews).setVisibility(View.GONE);
            } else {
                findViewById(R.id.leftlinearlayoutfortwoviews).setVisibility(View.VISIBLE);
            }

            if (!showPie && !showLog) {
                findViewById(R.id.rightlinearlayoutfortwoviews).setVisibility(View.GONE);
            } else {
                findViewById(R.id.rightlinearlayoutfortwoviews).setVisibility(View.VISIBLE);
            }
        }

        // No windows available, so show intro text
        if (!showBar && !showStacked && !showPie && !showLog) {
            findViewById(R.id.id_intro_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.id_intro_separator).setVisibility(View.VISIBLE);

            // The intro sits in the right column, which the landscape step above has just hidden
            // because all flags are off, so it is made visible again.
            if (isLandscapeOrientation) {
                findViewById(R.id.rightlinearlayoutfortwoviews).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.id_intro_layout).setVisibility(View.GONE);
            findViewById(R.id.id_intro_separator).setVisibility(View.GONE);
        }

        createLegend();
    }

    /**
     * Portrait only. The legend stands in for the pie chart when the pie chart is off, a bar chart
     * is on and there are at least 5 labels. For example, 6 SSIDs with the pie off and the bar
     * chart on gives VISIBLE and true, while 4 labels gives GONE and false. In landscape the
     * legend view is left untouched and the method returns false.
     */
    private boolean updateLegendVisibility() {
        boolean showBar;
        boolean showStacked;
        boolean showPie;

        boolean isLandscapeOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        showBar = isConfigFlagSet(this, Options.Setting.SHOW_BAR_CHART);
        showStacked = isConfigFlagSet(this, Options.Setting.SHOW_STACKED_BAR_CHART);
        showPie = isConfigFlagSet(this, Options.Setting.SHOW_PIE_CHART);

        if (!isLandscapeOrientation) {
            if (!showPie && (chartValues != null && chartValues.totals != null &&
                    chartValues.totals.labels != null && chartValues.totals.labels.length >= 5) &&
                    (showBar || showStacked)) {
                findViewById(R.id.legend).setVisibility(View.VISIBLE);
                return true;
            } else {
                findViewById(R.id.legend).setVisibility(View.GONE);
            }
        }

        return false;
    }

    /**
     * Used after a view is shown or hidden: the pie chart is redrawn with animation, and then the
     * container, intro and legend visibility are worked out again.
     */
    private void refreshCharts() {
        updatePieChart(false);
        updateViewVisibility();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        getMenuInflater().inflate(R.menu.menu, paramMenu);
        menu = paramMenu;
        menu.findItem(R.id.show_no_animations).setVisible(false);

        boolean configFlagShowStatusBar = isConfigFlagSet(this, Options.Setting.SHOW_STATUS_BAR);
        menu.findItem(R.id.show_status_bar).setChecked(configFlagShowStatusBar);

        boolean configFlagShowAnimations = isConfigFlagSet(this, Options.Setting.SHOW_ANIMATIONS);
        menu.findItem(R.id.show_no_animations).setChecked(!configFlagShowAnimations);

        boolean configFlagShowCompactLog = isConfigFlagSet(this, Options.Setting.SHOW_COMPACT_LOG);
        menu.findItem(R.id.show_compact_log).setChecked(configFlagShowCompactLog);

        boolean configFlagShowOfflineTime = isConfigFlagSet(this, Options.Setting.SHOW_OFFLINE_TIME);
        menu.findItem(R.id.show_offline_time).setChecked(configFlagShowOfflineTime);

        boolean isLandscapeOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // Check icon status
        if (isConfigFlagSet(this, Options.Setting.TIME_INTERVALL_24_HOURS)) {
            this.timeInterval = Options.TimeRange.TWENTYFOUR_HOURS;
            menu.findItem(R.id.menu_twentyfour_hours).setIcon(R.drawable.wlanlogger_twentyfour_hours_marked);
            if (!isLandscapeOrientation) {
                menu.findItem(R.id.menu_time_intervall).setIcon(R.drawable.wlanlogger_twentyfour_hours);
            }
        }
        if (isConfigFlagSet(this, Options.Setting.TIME_INTERVALL_7_DAYS)) {
            this.timeInterval = Options.TimeRange.SEVEN_DAYS;
            menu.findItem(R.id.menu_seven_days).setIcon(R.drawable.wlanlogger_seven_days_marked);
            if (!isLandscapeOrientation) {
                menu.findItem(R.id.menu_time_intervall).setIcon(R.drawable.wlanlogger_seven_days);
            }
        }
        if (isConfigFlagSet(this, Options.Setting.TIME_INTERVALL_31_DAYS)) {
            this.timeInterval = Options.TimeRange.THIRTYONE_DAYS;
            menu.findItem(R.id.menu_thirtyone_days).setIcon(R.drawable.wlanlogger_thirtyone_days_marked);
            if (!isLandscapeOrientation) {
                menu.findItem(R.id.menu_time_intervall).setIcon(R.drawable.wlanlogger_thirtyone_days);
            }
        }

        if (isConfigFlagSet(this, Options.Setting.GROUP_BY_ONLINE_OFFLINE)) {
            this.grouping = Options.GroupMode.BY_CONNECTED;
            menu.findItem(R.id.menu_grouping).setIcon(R.drawable.wlanlogger_icon_groupby_onlineoffline);
            if (isLandscapeOrientation) {
                menu.findItem(R.id.menu_group_by_onlineoffline).setChecked(true);
            } else {
                menu.findItem(R.id.menu_group_by_onlineoffline).setIcon(R.drawable.wlanlogger_icon_groupby_onlineoffline_marked);
            }
        }

        if (isConfigFlagSet(this, Options.Setting.GROUP_BY_SSID)) {
            this.grouping = Options.GroupMode.BY_SSID;
            menu.findItem(R.id.menu_grouping).setIcon(R.drawable.wlanlogger_icon_groupby_ssid);
            if (isLandscapeOrientation) {
                menu.findItem(R.id.menu_group_by_ssid).setChecked(true);
            } else {
                menu.findItem(R.id.menu_group_by_ssid).setIcon(R.drawable.wlanlogger_icon_groupby_ssid_marked);
            }
        }

        if (isConfigFlagSet(this, Options.Setting.GROUP_BY_BSSID)) {
            this.grouping = Options.GroupMode.BY_BSSID;
            menu.findItem(R.id.menu_grouping).setIcon(R.drawable.wlanlogger_icon_groupby);
            if (isLandscapeOrientation) {
                menu.findItem(R.id.menu_group_by_bssid).setChecked(true);
            } else {
                menu.findItem(R.id.menu_group_by_bssid).setIcon(R.drawable.wlanlogger_icon_groupby_marked);
            }
        }

        return super.onCreateOptionsMenu(paramMenu);
    }

    @Override
    public void onDestroy() {
        dataFragment.chartData = chartValues;
        dataFragment.logText = compactLog;
        dataFragment.timeInterval = timeInterval;
        dataFragment.grouping = grouping;
        dataFragment.entries = logEntries;
        dataFragment.lastLogId = lastLogId;
        super.onDestroy();
    }

    // This method loads chart data and parses it.
    private void loadChartData() {
        EventLoader eventloader = new EventLoader();

        // A picked end date takes priority. Otherwise a fresh Calendar for now is used, built in
        // DateFormats.locale.
        Calendar actualCalendar;
        Calendar defaultCalendar = Calendar.getInstance(DateFormats.locale);
        if (calendar == null) {
            actualCalendar = defaultCalendar;
        } else {
            actualCalendar = calendar;
        }
        eventloader.load(this, timeInterval, actualCalendar);

        // EventLoader returns parallel arrays with one slot per event. count tells fillChartData
        // how many slots to read.
        int count = eventloader.count;

        Date[] startDate = eventloader.result.startDates;
        Date[] endDate = eventloader.result.endDates;
        String[] macs = eventloader.result.macs;
        String[] bssids = eventloader.result.bssids;
        String[] ips = eventloader.result.ips;
        String[] ssids = eventloader.result.ssids;
        // Set before the log task starts, so compact mode shows the text that matches the new
        // chart data.
        this.compactLog = eventloader.text;

        // Every chart reload also restarts the log task, so the list follows setting changes. The
        // task runs while ChartDataBuilder works below.
        new LoadLogTask().execute(new Void[0]);

        ChartDataBuilder chartdatabuilder = new ChartDataBuilder();
        chartdatabuilder.fillChartData(startDate, endDate, macs, bssids, ips, ssids, count, grouping, timeInterval, false, actualCalendar, this);
        // Replaced even when nothing has changed. The update methods and createLegend read this
        // field afterwards.
        this.chartValues = chartdatabuilder.chartData;
    }

    /**
     * Portrait only. It adds one row per label: a 10dp colour square and the label (weight 3),
     * then the value with two decimals and the hours abbreviation (weight 1).
     * updateLegendVisibility runs first so the legend is also hidden when this returns early.
     * colors and values must be at least as long as labels.
     */
    private void createLegend() {
        boolean isLandscapeOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Runs before the early returns so that the legend also gets hidden when nothing is drawn.
        boolean isVisible = updateLegendVisibility();

        if (isLandscapeOrientation) {
            // Landscape mode - do not create legend
            return;
        }

        if (chartValues == null || chartValues.totals == null || chartValues.totals.labels == null) {
            return;
        }

        if (!isVisible) {
            return;
        }

        String[] legendLabel = chartValues.totals.labels;
        int[] legendColors = chartValues.totals.colors;
        float[] legendValues = chartValues.totals.values;

        // Text size in dp, applied through COMPLEX_UNIT_DIP to both the label and the value.
        int labelTextSize = 11;

        int legendSize = toPixels(10);

        // Height of the legend: 15dp per legend row
        int pxh = toPixels(legendLabel.length * 15);

        LinearLayout legend = findViewById(R.id.legend);
        // Fixed height derived from the row count, e.g. 6 labels make 90 dp. Each row then takes
        // an equal share through weight 1.
        LayoutParams legendParams = new LayoutParams(LayoutParams.FILL_PARENT, pxh);
        legend.setLayoutParams(legendParams);
        // Cleared first because createLegend runs on every reload and visibility change, and old
        // rows would otherwise pile up.
        legend.removeAllViews();
        for (int i = 0; i < chartValues.totals.labels.length; i++) {
            LayoutParams legendLabelContainerLayoutParams = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            legendLabelContainerLayoutParams.weight = 1;

            LinearLayout separator = new LinearLayout(this);
            separator.setOrientation(LinearLayout.HORIZONTAL);
            separator.setGravity(Gravity.CENTER);
            separator.setLayoutParams(legendLabelContainerLayoutParams);

            // Width 0 with weights 3 and 1 splits each row 3:1 between the colour and label part
            // and the value part.
            LayoutParams legendObjectContainerLayoutParams = new LinearLayout.LayoutParams(0,
                    LayoutParams.FILL_PARENT);
            legendObjectContainerLayoutParams.weight = 3;
            LinearLayout legendObjectContainer = new LinearLayout(this);
            legendObjectContainer.setOrientation(LinearLayout.HORIZONTAL);
            legendObjectContainer.setGravity(Gravity.START);
            legendObjectContainer.setGravity(Gravity.CENTER_VERTICAL);
            legendObjectContainer.setLayoutParams(legendObjectContainerLayoutParams);

            LayoutParams legendColorLayoutParams = new LinearLayout.LayoutParams(legendSize, legendSize);
            legendColorLayoutParams.setMargins(0, 0, 8, 0);

            LinearLayout legendColor = new LinearLayout(this);
            legendColor.setLayoutParams(legendColorLayoutParams);
            // Same index as the label, so colours and labels must come from the same totals
            // arrays.
            legendColor.setBackgroundColor(legendColors[i]);
            legendObjectContainer.addView(legendColor);

            TextView legendLabelText = new TextView(this);
            legendLabelText.setText(legendLabel[i]);
            legendLabelText.setSingleLine(true);
            legendLabelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, labelTextSize);
            legendObjectContainer.addView(legendLabelText);

            LayoutParams legendValueContainerLayoutParams = new LinearLayout.LayoutParams(0,
                    LayoutParams.FILL_PARENT);
            legendValueContainerLayoutParams.weight = 1;

            LinearLayout legendValueContainer = new LinearLayout(this);
            legendValueContainer.setOrientation(LinearLayout.HORIZONTAL);
            legendValueContainer.setGravity(Gravity.END);
            legendValueContainer.setLayoutParams(legendValueContainerLayoutParams);

            TextView valueText = new TextView(this);
            // Formatted with the default locale, so 3.456 shows as "3.46" or "3,46" depending on
            // the device, followed by the localized hours abbreviation.
            valueText.setText(String.format("%.2f", legendValues[i]) + " "
                    + getString(R.string.hours_abrevation));
            valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, labelTextSize);
            valueText.setSingleLine(true);
            legendValueContainer.addView(valueText);

            separator.addView(legendObjectContainer);
            separator.addView(legendValueContainer);

            legend.addView(separator);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        boolean isLandscapeOrientation;

        isLandscapeOrientation = getResources().getConfiguration()
                .orientation == Configuration.ORIENTATION_LANDSCAPE;

        int itemId = paramMenuItem.getItemId();

        switch (itemId) {
            case R.id.log_to_clipboard: {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip;
                // Compact mode copies compactLog's text. Otherwise List.toString joins the entries
                // as "[a, b, c]", and any spans are lost in both cases.
                if (isConfigFlagSet(this, Options.Setting.SHOW_COMPACT_LOG)) {
                    clip = ClipData.newPlainText("log", compactLog.toString());
                } else {
                    clip = ClipData.newPlainText("log", logEntries.toString());
                }
                clipboard.setPrimaryClip(clip);
                Toast t = Toast.makeText(getApplicationContext(), R.string.clipboard_filled, Toast.LENGTH_SHORT);
                t.show();
                return true;
            }

            // Only in portrait does the time-interval parent item show the chosen range as its
            // icon. onCreateOptionsMenu follows the same rule.
            case R.id.menu_twentyfour_hours: {
                timeInterval = Options.TimeRange.TWENTYFOUR_HOURS;
                paramMenuItem.setIcon(R.drawable.wlanlogger_twentyfour_hours_marked);
                menu.findItem(R.id.menu_seven_days).setIcon(R.drawable.wlanlogger_seven_days);
                menu.findItem(R.id.menu_thirtyone_days).setIcon(R.drawable.wlanlogger_thirtyone_days);

                if (!isLandscapeOrientation) {
                    menu.findItem(R.id.menu_time_intervall).setIcon(R.drawable.wlanlogger_twentyfour_hours);
                }
                setConfigFlag(this, Options.Setting.TIME_INTERVALL_24_HOURS, true);
                setConfigFlag(this, Options.Setting.TIME_INTERVALL_7_DAYS, false);
                setConfigFlag(this, Options.Setting.TIME_INTERVALL_31_DAYS, false);
                reloadData();
                return true;
            }

            case R.id.menu_seven_days: {
                timeInterval = Options.TimeRange.SEVEN_DAYS;
                menu.findItem(R.id.menu_twentyfour_hours).setIcon(R.drawable.wlanlogger_twentyfour_hours);
                paramMenuItem.setIcon(R.drawable.wlanlogger_seven_days_marked);
                menu.findItem(R.id.menu_thirtyone_days).setIcon(R.drawable.wlanlogger_thirtyone_days);

                if (!isLandscapeOrientation) {
                    menu.findItem(R.id.menu_time_intervall).setIcon(R.drawable.wlanlogger_seven_days);
                }
                setConfigFlag(this, Options.Setting.TIME_INTERVALL_24_HOURS, false);
                setConfigFlag(this, Options.Setting.TIME_INTERVALL_7_DAYS, true);
                setConfigFlag(this, Options.Setting.TIME_INTERVALL_31_DAYS, false);
                reloadData();
                return true;
            }

            case R.id.menu_thirtyone_days: {
                timeInterval = Options.TimeRange.THIRTYONE_DAYS;
                menu.findItem(R.id.menu_twentyfour_hours).setIcon(R.drawable.wlanlogger_twentyfour_hours);
                menu.findItem(R.id.menu_seven_days).setIcon(R.drawable.wlanlogger_seven_days);
                paramMenuItem.setIcon(R.drawable.wlanlogger_thirtyone_days_marked);

                if (!isLandscapeOrientation) {
                    menu.findItem(R.id.menu_time_intervall).setIcon(R.drawable.wlanlogger_thirtyone_days);
                }
                setConfigFlag(this, Options.Setting.TIME_INTERVALL_24_HOURS, false);
                setConfigFlag(this, Options.Setting.TIME_INTERVALL_7_DAYS, false);
                setConfigFlag(this, Options.Setting.TIME_INTERVALL_31_DAYS, true);
                reloadData();
                return true;
            }

            case R.id.menu_group_by_ssid: {
                grouping = Options.GroupMode.BY_SSID;
                menu.findItem(R.id.menu_grouping).setIcon(R.drawable.wlanlogger_icon_groupby_ssid);
                // In landscape the grouping items are shown with check marks, so the check is
                // toggled here. In portrait all three icons are reset and only the chosen one gets
                // the marked icon.
                if (isLandscapeOrientation) {
                    paramMenuItem.setChecked(!paramMenuItem.isChecked());
                } else {
                    menu.findItem(R.id.menu_group_by_onlineoffline).setIcon(R.drawable.wlanlogger_icon_groupby_onlineoffline);
                    menu.findItem(R.id.menu_group_by_ssid).setIcon(R.drawable.wlanlogger_icon_groupby_ssid_marked);
                    menu.findItem(R.id.menu_group_by_bssid).setIcon(R.drawable.wlanlogger_icon_groupby);
                }
                setConfigFlag(this, Options.Setting.GROUP_BY_ONLINE_OFFLINE, false);
                setConfigFlag(this, Options.Setting.GROUP_BY_SSID, true);
                setConfigFlag(this, Options.Setting.GROUP_BY_BSSID, false);
                reloadData();

                return true;
            }
            case R.id.menu_group_by_bssid: {
                grouping = Options.GroupMode.BY_BSSID;
                menu.findItem(R.id.menu_grouping).setIcon(R.drawable.wlanlogger_icon_groupby);
                if (isLandscapeOrientation) {
                    paramMenuItem.setChecked(!paramMenuItem.isChecked());
                } else {
                    menu.findItem(R.id.menu_group_by_onlineoffline).setIcon(R.drawable.wlanlogger_icon_groupby_onlineoffline);
                    menu.findItem(R.id.menu_group_by_ssid).setIcon(R.drawable.wlanlogger_icon_groupby_ssid);
                    menu.findItem(R.id.menu_group_by_bssid).setIcon(R.drawable.wlanlogger_icon_groupby_marked);
                }
                setConfigFlag(this, Options.Setting.GROUP_BY_ONLINE_OFFLINE, false);
                setConfigFlag(this, Options.Setting.GROUP_BY_SSID, false);
                setConfigFlag(this, Options.Setting.GROUP_BY_BSSID, true);
                reloadData();
                return true;
            }
            case R.id.menu_group_by_onlineoffline: {
                grouping = Options.GroupMode.BY_CONNECTED;
                menu.findItem(R.id.menu_grouping).setIcon(R.drawable.wlanlogger_icon_groupby_onlineoffline);
                if (isLandscapeOrientation) {
                    paramMenuItem.setChecked(!paramMenuItem.isChecked());
                } else {
                    menu.findItem(R.id.menu_group_by_onlineoffline).setIcon(R.drawable.wlanlogger_icon_groupby_onlineoffline_marked);
                    menu.findItem(R.id.menu_group_by_ssid).setIcon(R.drawable.wlanlogger_icon_groupby_ssid);
                    menu.findItem(R.id.menu_group_by_bssid).setIcon(R.drawable.wlanlogger_icon_groupby);
                }
                setConfigFlag(this, Options.Setting.GROUP_BY_ONLINE_OFFLINE, true);
                setConfigFlag(this, Options.Setting.GROUP_BY_SSID, false);
                setConfigFlag(this, Options.Setting.GROUP_BY_BSSID, false);
                reloadData();

                return true;
            }
            // Resets the stored colour assignments and reloads with the new colours. Home-screen
            // widgets are then redrawn by calling the provider's onUpdate directly, but only when
            // at least one widget exists.
            case R.id.menu_new_colors:
                WifiColorAssigner.resetWifiData(this);
                reloadData();
                // Notify widget, refresh data
                AppWidgetManager wm = AppWidgetManager.getInstance(getApplicationContext());
                ComponentName thisWidget = new ComponentName(this, MyWidgetProvider.class);
                int[] allWidgetIds = wm.getAppWidgetIds(thisWidget);
                if (allWidgetIds.length > 0) {
                    MyWidgetProvider wp = new MyWidgetProvider();
                    wp.onUpdate(this, wm, allWidgetIds);
                }


                return true;
            // Deletes every event whose dt_from lies before the moment 31 days ago. The cutoff is
            // written with DatabaseHelper.dateTimeFormat and compared as text in SQL, so the
            // ordering relies on that format. No reload follows, so the charts and the log keep
            // what was already loaded.
            case R.id.menu_empty_events:
                DatabaseHelper dhx = new DatabaseHelper(this);
                SQLiteDatabase dbx = dhx.getWritableDatabase();

                Date dx = new Date();
                Calendar calx = Calendar.getInstance();
                calx.setTime(dx);
                calx.add(Calendar.DATE, -31);
                dx = calx.getTime();

                dbx.delete("event", " dt_from < ? ", new String[]{DatabaseHelper.dateTimeFormat.format(dx)});
                dbx.close();
                return true;
            // The picker opens on the current end date, or on today when none has been picked yet,
            // and does not allow dates after today.
            case R.id.choose_to_date: {
                if (this.calendar == null) {
                    this.calendar = Calendar.getInstance(DateFormats.locale);
                }
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DateSetListener(), year, month, day);
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
                return true;
            }
            // Builds the about dialog. The event total and the number of distinct ss_id values
            // come from cursor row counts, and the version name comes from PackageManager. The
            // version stays empty when the package lookup fails.
            case R.id.menu_about: {
                ViewGroup parent = findViewById(R.id.linearLayout2);
                View content = getLayoutInflater().inflate(R.layout.about, parent, false);

                DatabaseHelper dh = new DatabaseHelper(this);
                SQLiteDatabase db = dh.getWritableDatabase();

                int eventCount = 0;
                int wlanCount = 0;

                // Only the number of rows matters, so one constant column per row is enough for
                // getCount.
                String sql = "select 1 from event ";

                Cursor c = db.rawQuery(sql, null);
                eventCount = c.getCount();
                c.close();

                // One row per distinct ss_id value, with NULL forming a single group of its own,
                // so getCount gives the number of networks.
                sql = "select 1 from event group by ss_id ";
                c = db.rawQuery(sql, null);
                wlanCount = c.getCount();

                c.close();
                db.close();

                String version = "";
                try {
                    PackageManager manager = this.getPackageManager();
                    PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
                    version = info.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                StringBuilder sb = new StringBuilder();
                try {
                    sb.append(getText(R.string.about_development_info));

                    sb.append("\n\n");
                    sb.append(String.format(getString(R.string.version_info), version));
                    sb.append("\n");
                    sb.append(String.format(getString(R.string.row_count_eventtabls), String.valueOf(eventCount)));
                    sb.append("\n");
                    sb.append(String.format(this.getString(R.string.wlan_count), String.valueOf(wlanCount)));
                } catch (Resources.NotFoundException nfe) {
                    // Fallback used when a string resource is missing: a short fixed text plus the
                    // version name.
                    sb.append("Texte konnte nicht geladen werden.\nVersion:");
                    sb.append(version);
                    sb.append("\n");
                }

                TextView legaltext = content.findViewById(R.id.legal_text);
                legaltext.setText(sb.toString());
                legaltext.setLinkTextColor(Color.BLUE);
                legaltext.setMovementMethod(LinkMovementMethod.getInstance());

                TextView infotext = content.findViewById(R.id.info_text);
                infotext.setText(R.string.about_lib_info);
                infotext.setLinkTextColor(Color.BLUE);
                infotext.setMovementMethod(LinkMovementMethod.getInstance());

                // Sets the text colour to the default colour of its current colour state list.
                infotext.setTextColor(infotext.getTextColors().getDefaultColor());

                AlertDialog.Builder about = new AlertDialog.Builder(this);

                about.setIcon(R.drawable.wlanlogger_icon);

                about.setTitle(R.string.app_name);

                // The button label is a random localized word. The empty listener adds no
                // behaviour, because AlertDialog buttons close the dialog on their own.
                about.setPositiveButton(this.randomOkWord(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                about.setView(content);
                about.create();
                about.show();

                return true;
            }
            case R.id.menu_close: {
                this.finish();
                return true;
            }
            // A checked item means the status bar is visible, which is why FLAG_FULLSCREEN is
            // cleared. onCreate applies the same stored flag on the next start.
            case R.id.show_status_bar: {
                boolean statusBarFlag = !paramMenuItem.isChecked();
                paramMenuItem.setChecked(statusBarFlag);
                if (statusBarFlag) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                setConfigFlag(this, Options.Setting.SHOW_STATUS_BAR, statusBarFlag);
                return true;
            }
            // Offline time changes the chart content, so the data is reloaded.
            case R.id.show_offline_time: {
                boolean offlineTimeFlag = !paramMenuItem.isChecked();
                paramMenuItem.setChecked(offlineTimeFlag);
                setConfigFlag(this, Options.Setting.SHOW_OFFLINE_TIME, offlineTimeFlag);
                reloadData();
                return true;
            }
            // Switching between compact and full log needs a reload, which starts a new
            // LoadLogTask for the other mode.
            case R.id.show_compact_log: {
                boolean compactLogFlag = !paramMenuItem.isChecked();
                paramMenuItem.setChecked(compactLogFlag);
                setConfigFlag(this, Options.Setting.SHOW_COMPACT_LOG, compactLogFlag);
                reloadData();
                return true;
            }
            // The menu shows the negation of the setting: a checked "no animations" stores
            // SHOW_ANIMATIONS as false. No reload happens here.
            case R.id.show_no_animations: {
                boolean noAnimationsFlag = !paramMenuItem.isChecked();
                paramMenuItem.setChecked(noAnimationsFlag);
                setConfigFlag(this, Options.Setting.SHOW_ANIMATIONS, !noAnimationsFlag);
                return true;
            }
            default:
                return super.onOptionsItemSelected(paramMenuItem);
        }
    }

    /**
     * Results of the request with code 42 made in onCreate arrive here and are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Picks a uniformly random entry from R.array.ok_words. An empty array would make nextInt(0)
     * throw IllegalArgumentException.
     */
    private String randomOkWord() {
        Resources res = getResources();
        String[] okStrings = res.getStringArray(R.array.ok_words);
        int i = new Random().nextInt(okStrings.length);
        return okStrings[i];
    }

    /**
     * Click handler taking a View parameter. It ignores the view and reloads everything.
     */
    public void reloadViews(View paramView) {
        reloadData();
    }

    /**
     * visibility is the state before the toggle, and the stored flag is its opposite. The bar
     * chart gets its data without animation before the other views are refreshed.
     */
    public void showHideBarChart(View paramView) {
        int visibility = findViewById(R.id.mpBar).getVisibility();
        ImageButton showHide = findViewById(R.id.button_show_barchart);
        if (visibility != View.VISIBLE) {
            findViewById(R.id.mpBar).setVisibility(View.VISIBLE);
            showHide.setBackgroundResource(R.drawable.wlanlogger_icon_frame);
        } else {
            findViewById(R.id.mpBar).setVisibility(View.GONE);
            showHide.setBackgroundResource(0);
        }
        // True when the chart was visible before the click, so the stored flag becomes false. For
        // example, a visible chart is hidden and SHOW_BAR_CHART is stored as false.
        boolean configFlag = visibility == View.VISIBLE;
        setConfigFlag(this, Options.Setting.SHOW_BAR_CHART, !configFlag);
        updateBarChart(false);
        refreshCharts();
    }

    /**
     * Shows or hides the log list together with its separator and stores SHOW_LOG as the opposite
     * of the old visibility. No data is reloaded.
     */
    public void showHideLog(View paramView) {
        int visibility = findViewById(R.id.scroll_view).getVisibility();
        ImageButton showHide = findViewById(R.id.button_show_log);
        if (visibility != View.VISIBLE) {
            findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
            findViewById(R.id.log_separator).setVisibility(View.VISIBLE);
            showHide.setBackgroundResource(R.drawable.wlanlogger_icon_frame);
        } else {
            findViewById(R.id.scroll_view).setVisibility(View.GONE);
            findViewById(R.id.log_separator).setVisibility(View.GONE);
            showHide.setBackgroundResource(0);

        }
        boolean configFlag = visibility == View.VISIBLE;
        setConfigFlag(this, Options.Setting.SHOW_LOG, !configFlag);
        refreshCharts();
    }

    /**
     * Toggles the pie chart and stores the new state. refreshCharts then redraws it with animation
     * and updates the legend, which appears or disappears depending on the pie chart.
     */
    public void showHidePieChart(View paramView) {
        int visibility = findViewById(R.id.mpPieChart).getVisibility();
        ImageButton showHide = findViewById(R.id.button_show_piechart);
        if (visibility != View.VISIBLE) {
            findViewById(R.id.mpPieChart).setVisibility(View.VISIBLE);
            showHide.setBackgroundResource(R.drawable.wlanlogger_icon_frame);
        } else {
            findViewById(R.id.mpPieChart).setVisibility(View.GONE);
            showHide.setBackgroundResource(0);
        }

        boolean configFlag = visibility == View.VISIBLE;
        setConfigFlag(this, Options.Setting.SHOW_PIE_CHART, !configFlag);

        refreshCharts();
    }

    /**
     * Same as showHideBarChart, but for the stacked bar chart and SHOW_STACKED_BAR_CHART.
     */
    public void showHideStackedBarChart(View paramView) {
        int visibility = findViewById(R.id.mpStackedBar).getVisibility();
        ImageButton showHide = findViewById(R.id.button_show_stackedbars);
        if (visibility != View.VISIBLE) {
            findViewById(R.id.mpStackedBar).setVisibility(View.VISIBLE);
            showHide.setBackgroundResource(R.drawable.wlanlogger_icon_frame);
        } else {
            findViewById(R.id.mpStackedBar).setVisibility(View.GONE);
            showHide.setBackgroundResource(0);

        }
        boolean configFlag = visibility == View.VISIBLE;
        setConfigFlag(this, Options.Setting.SHOW_STACKED_BAR_CHART, !configFlag);
        updateStackedBarChart(false);
        refreshCharts();
    }

    /**
     * Toggles the platform action bar when one exists, and does nothing otherwise.
     */
    public void showHideTitleBar(View paramView) {
        if (getActionBar() != null) {
            if (getActionBar().isShowing()) {
                getActionBar().hide();
            } else {
                getActionBar().show();
            }
        }
    }

    /**
     * Shows a dialog with a four-row table for the current connection: SSID, IP, BSSID and link
     * speed. Empty or null SSID or BSSID values are replaced with localized placeholders. The
     * speed is the link speed followed by "Mbps", e.g. 72 becomes "72Mbps".
     */
    public void showWifiInfo(View paramView) {

        WifiInfo wifiInfo = null;
        Context c = null;

        String bssid = null;
        String ssid = null;
        String ip = null;
        String speed = null;

        String at[][] = new String[4][2];

        ViewGroup parent = findViewById(R.id.linearLayout2);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.table, parent, false);
        TableLayout tl = v.findViewById(R.id.table);

        c = getApplicationContext();

        wifiInfo = WifiUtils.getWifiInfo(c);

        // From O_MR1 on, SSID and BSSID are taken from WifiUtils.getCurrentConfiguration instead
        // of WifiInfo, and a null configuration gives empty strings. The IP address and speed
        // still come from WifiInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            WifiConfiguration configuration = WifiUtils.getCurrentConfiguration(c);
            if (configuration == null) {
                ssid = "";
            } else {
                ssid = configuration.SSID;
            }
            if (configuration == null) {
                bssid = "";
            } else {
                bssid = configuration.BSSID;
            }
        } else {
            ssid = wifiInfo.getSSID();
            bssid = wifiInfo.getBSSID();
        }

        // The SSID is used exactly as it comes from the platform or configuration, so it may still
        // contain surrounding quotes.
        if (ssid == null || ssid.isEmpty()) {
            ssid = c.getString(R.string.no_ssid_found);
        }
        ip = WifiUtils.ipToString(wifiInfo.getIpAddress());
        if (bssid == null || bssid.isEmpty()) {
            bssid = c.getString(R.string.no_bssid_found);
        }

        speed = wifiInfo.getLinkSpeed() + "Mbps";

        at[0][0] = c.getString(R.string.wifi_table_ssid);
        at[0][1] = ssid;

        at[1][0] = "IP:";
        at[1][1] = ip;

        at[2][0] = c.getString(R.string.wifi_table_bssid);
        at[2][1] = bssid;

        at[3][0] = c.getString(R.string.wifi_table_wifi_speed);
        at[3][1] = speed;

        if (at.length != 0 && at[0].length >= 2) {

            for (int i = 0; i < at.length; i++) {
                TableRow row = new TableRow(this);
                TableLayout.LayoutParams layout = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Row margins of 8 dp left and right and 4 dp top and bottom, converted to pixels.
                layout.setMargins(toPixels(8), toPixels(4), toPixels(8), toPixels(4));
                row.setLayoutParams(layout);

                TextView textview = new TextView(this);
                textview.setText(at[i][0]);

                TableRow.LayoutParams layout2 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layout2.setMargins(0, 0, toPixels(8), 0);
                textview.setLayoutParams(layout2);
                TextView text2 = new TextView(this);
                text2.setText(at[i][1]);

                TableRow.LayoutParams layout3 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                text2.setLayoutParams(layout3);

                row.addView(textview);
                row.addView(text2);

                tl.addView(row);
            }

            AlertDialog.Builder about = new AlertDialog.Builder(this);
            about.setIcon(R.drawable.wlanlogger_icon);
            about.setTitle(R.string.app_name);
            about.setPositiveButton(this.randomOkWord(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            about.setView(v);
            about.create();
            about.show();
        }
    }

    /**
     * Order matters: loadChartData replaces chartValues and starts a new LoadLogTask, and the
     * three chart updates then read the new data with animation off. dataFragment only receives
     * chart data, log text and the selections here. logEntries and lastLogId are copied only in
     * onDestroy.
     */
    public final void reloadData() {
        loadChartData();

        updateBarChart(true);
        updateStackedBarChart(true);
        updatePieChart(true);

        createLegend();

        // Update data fragment
        dataFragment.chartData = chartValues;
        dataFragment.logText = compactLog;
        dataFragment.timeInterval = timeInterval;
        dataFragment.grouping = grouping;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On O_MR1 and later the boot permission is requested before super.onCreate, with a
        // rationale dialog first if the platform asks for one. Request code 42 is answered by the
        // empty onRequestPermissionsResult.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            if (checkSelfPermission(Manifest.permission.RECEIVE_BOOT_COMPLETED) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.RECEIVE_BOOT_COMPLETED)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(true);
                    builder.setTitle(getText(R.string.receive_boot_completed_permission_needed));
                    builder.setMessage(R.string.receive_boot_completed_permission_needed_info);
                    builder.setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(new String[]{Manifest.permission.RECEIVE_BOOT_COMPLETED}, 42);
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    requestPermissions(new String[]{Manifest.permission.RECEIVE_BOOT_COMPLETED}, 42);
                }
            }
        }

        super.onCreate(savedInstanceState);

        // Creating a channel whose id already exists does not add a second channel, so this runs
        // on every start.
        String channelId = "wlanLoggerChannel";
        CharSequence channelName = getText(R.string.notification_channel_name);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager mNM = getSystemService(NotificationManager.class);
        mNM.createNotificationChannel(channel);

        // The service is started only when no running service has its class name.
        if (!isServiceRunning(NotificationService.class)) {
            android.support.v4.a.a_2.a(this, new Intent(this, NotificationService.class));
        }

        // Job-Variante der Aufzeichnung; dank RECEIVE_BOOT_COMPLETED bleibt sie auch nach einem
        // Neustart eingeplant.
        JobInfo job = new JobInfo.Builder(1, new ComponentName(this, NetworkSchedulerService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setPersisted(true).build();
        // Scheduling again with the same job id 1 replaces the pending job instead of adding
        // another.
        getSystemService(JobScheduler.class).schedule(job);

        // The layout has to be set before any findViewById below. The fullscreen flag set next is
        // replaced by the SHOW_STATUS_BAR setting a few lines later.
        setContentView(R.layout.activity_wlanlogger_main);

        // Hide status bar
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A chart fragment is created and placed in its container only when d().a returns null for
        // that container id, so a recreated activity does not stack a second copy on top of a
        // restored one.
        if (d().a(R.id.mpBar) == null) {
            ChartFragment barChartFragment = ChartFragment.newInstance("Page # 1");
            n transaction = d().a();
            transaction.a(R.id.mpBar, barChartFragment, "BarChart");
            transaction.b();
        }

        if (d().a(R.id.mpStackedBar) == null) {
            ChartFragment2 stackedBarChartFragment = ChartFragment2.newInstance("Page # 1");
            n transaction = d().a();
            transaction.a(R.id.mpStackedBar, stackedBarChartFragment, "StackedBarChart");
            transaction.b();
        }

        if (d().a(R.id.mpPieChart) == null) {
            WifiChartFragment pieChartFragment = WifiChartFragment.newInstance("Page # 1");
            n transaction = d().a();
            transaction.a(R.id.mpPieChart, pieChartFragment, "PieChart");
            transaction.b();
        }

        if (isConfigFlagSet(this, Options.Setting.SHOW_STATUS_BAR)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Each toggle button gets a frame when its view is enabled. Disabled views are set to GONE
        // here, because the layout's default visibility is not changed otherwise.
        ImageButton showHide = findViewById(R.id.button_show_barchart);
        if (isConfigFlagSet(this, Options.Setting.SHOW_BAR_CHART)) {
            showHide.setBackgroundResource(R.drawable.wlanlogger_icon_frame);
        } else {
            findViewById(R.id.mpBar).setVisibility(View.GONE);
            showHide.setBackgroundResource(0);
        }

        ImageButton showHide2 = findViewById(R.id.button_show_stackedbars);
        if (isConfigFlagSet(this, Options.Setting.SHOW_STACKED_BAR_CHART)) {
            showHide2.setBackgroundResource(R.drawable.wlanlogger_icon_frame);
        } else {
            findViewById(R.id.mpStackedBar).setVisibility(View.GONE);
            showHide2.setBackgroundResource(0);
        }

        ImageButton showHide3 = findViewById(R.id.button_show_piechart);
        if (isConfigFlagSet(this, Options.Setting.SHOW_PIE_CHART)) {
            showHide3.setBackgroundResource(R.drawable.wlanlogger_icon_frame);
        } else {
            findViewById(R.id.mpPieChart).setVisibility(View.GONE);
            showHide3.setBackgroundResource(0);
        }

        ImageButton showHide4 = findViewById(R.id.button_show_log);
        if (isConfigFlagSet(this, Options.Setting.SHOW_LOG)) {
            showHide4.setBackgroundResource(R.drawable.wlanlogger_icon_frame);
        } else {
            findViewById(R.id.scroll_view).setVisibility(View.GONE);
            findViewById(R.id.log_separator).setVisibility(View.GONE);

            showHide4.setBackgroundResource(0);

        }

        // Hide/show all windows
        updateViewVisibility();

        // Store timeinterval
        this.timeInterval = ConfigStore.getTimeInterval(this);
        // These stored values are compared with the retained fragment's values just below to
        // decide whether to reload.
        this.grouping = ConfigStore.getGrouping(this);

        // find the retained fragment on activity restarts
        FragmentManager fm = getFragmentManager();
        dataFragment = (LogFragment) fm.findFragmentByTag("data");

        // Check if the current data is fresh and needn't be loaded again
        if (dataFragment != null && dataFragment.timeInterval != null &&
                dataFragment.timeInterval.equals(this.timeInterval) &&
                dataFragment.grouping != null &&
                dataFragment.grouping.equals(this.grouping)) {
            // Restore data from old fragment
            chartValues = dataFragment.chartData;
            // Restore path: nothing is read from the database. Only the pie chart gets its fields
            // here, and the log list is rebuilt from the restored logEntries by the task below.
            this.compactLog = dataFragment.logText;
            grouping = dataFragment.grouping;
            timeInterval = dataFragment.timeInterval;
            this.logEntries = dataFragment.entries;
            this.lastLogId = dataFragment.lastLogId;
            // Update pie chart
            updatePieChart(false);

        } else {
            // Fresh path: loadChartData already starts one LoadLogTask, so with the one at the end
            // of onCreate two run on this path.
            loadChartData();

            // create the fragment and data the first time
            dataFragment = new LogFragment();
            // saving the last version of data
            dataFragment.chartData = chartValues;
            dataFragment.logText = this.compactLog;
            dataFragment.timeInterval = timeInterval;
            dataFragment.grouping = grouping;
            // add the fragment
            fm.beginTransaction().add(dataFragment, "data").commit();
        }

        // Runs after both paths so that the legend uses either the restored or the freshly loaded
        // totals.
        createLegend();

        new LoadLogTask().execute(new Void[0]);

        filesDir = getFilesDir();

        if (this.e().a() != null) {
            this.e().a().c();
            this.e().a().a();
            this.e().a().b();
        }
    }

    /**
     * Loads the log list off the UI thread under a progress dialog. It then shows the newest entry
     * and installs the listener that loads older entries when the user scrolls back to the top.
     */
    final class LoadLogTask extends AsyncTask {

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(MainActivity.this);
                loadingDialog.setTitle(R.string.app_name);
                loadingDialog.setMessage(getText(R.string.loading_initial));
            }
            // The dialog is reused and shown again on each run of the task.
            loadingDialog.setIndeterminate(false);
            loadingDialog.show();
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            boolean isCompact = isConfigFlagSet(getApplicationContext(), Options.Setting.SHOW_COMPACT_LOG);
            if (isCompact) {
                // Compact mode needs no database access: the list is just the current compactLog
                // block, or empty when compactLog is null.
                loadedEntries = new ArrayList<SpannableStringBuilder>();
                if (compactLog != null) {
                    loadedEntries.add(compactLog);
                }
            } else {
                // Full mode reads from the database and updates logEntries and lastLogId as a side
                // effect.
                loadedEntries = loadLogEntries(false);
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Object param) {
            listView = findViewById(R.id.scroll_view);
            logAdapter = new LogAdapter(MainActivity.this, loadedEntries);
            listView.setAdapter(logAdapter);
            // Posted so the selection is applied after the new adapter's rows are laid out. It
            // jumps to the last row, where the reversed list keeps the newest entry.
            listView.post(new Runnable() {
                              @Override
                              public final void run() {

                                  listView.setSelection(logAdapter.getCount() - 1);
                              }
                          }
            );

            // Installed again with each task run, replacing the previous listener.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView paramAbsListView, int scrollState) {
                    // More is loaded only after scrolling stops with the first visible row at
                    // index 5 or less, and never in compact mode, where the list holds a single
                    // block.
                    if (scrollState != SCROLL_STATE_IDLE) {
                        return;
                    }
                    if (listView.getFirstVisiblePosition() > 5) {
                        return;
                    }
                    if (!isConfigFlagSet(getApplicationContext(), Options.Setting.SHOW_COMPACT_LOG)) {
                        new LoadMoreLogTask().execute(new Void[0]);
                    }
                }

                @Override
                public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {
                }
            });

            loadingDialog.dismiss();
        }

        /**
         * Fetches older entries into loadedEntries with loadLogEntries(true) and puts them in
         * front of the current list under its own progress dialog.
         */
        final class LoadMoreLogTask extends AsyncTask {
            private LoadMoreLogTask() {
            }

            @Override
            protected final void onPreExecute() {
                super.onPreExecute();
                if (loadingMoreDialog == null) {
                    loadingMoreDialog = new ProgressDialog(MainActivity.this);
                    loadingMoreDialog.setTitle(R.string.app_name);
                    loadingMoreDialog.setMessage(getText(R.string.loading_more));
                }
                loadingMoreDialog.setIndeterminate(false);
                loadingMoreDialog.show();
            }

            @Override
            protected final Object doInBackground(Object[] params) {
                loadedEntries = loadLogEntries(true);
                return null;
            }

            @Override
            protected final void onPostExecute(Object result) {
                // Read before the adapter is swapped, since setting a new adapter resets the list
                // position.
                final int currentPosition = listView.getFirstVisiblePosition();

                logAdapter = new LogAdapter(MainActivity.this, loadedEntries);
                listView.setAdapter(logAdapter);
                // The position is shifted by 100 rows so the user stays near the row they were
                // reading once older rows are added in front, e.g. first visible 3 becomes
                // selection 103.
                listView.setSelectionFromTop(currentPosition + 100, 0);

                loadingMoreDialog.dismiss();
            }
        }
    }

    /**
     * Compact mode returns logEntries unchanged and does not touch the database. Otherwise max(id)
     * of event decides the query: lastLogId 0 runs the initial load and reverses it, and a changed
     * maximum loads the additions. For example, lastLogId 120 and max 125 runs the additions query
     * and sets lastLogId to 125. fetchMore then loads an older batch, reverses it and prepends it
     * to logEntries.
     */
    public final List<SpannableStringBuilder> loadLogEntries(boolean fetchMore) {
        boolean isCompact = isConfigFlagSet(this, Options.Setting.SHOW_COMPACT_LOG);

        if (!isCompact) {
            DatabaseHelper dh;
            SQLiteDatabase db;
            dh = new DatabaseHelper(this);
            db = dh.getWritableDatabase();
            String sql = " select max(id) id from event ";

            Cursor c = null;

            int columnIndex = 0;
            int curId = 0;

            c = db.rawQuery(sql, new String[]{});

            // The aggregate returns one row, and its value is NULL when the table is empty. curId
            // then stays 0, so lastLogId stays 0 and the next call runs the initial query again.
            while (c.moveToNext()) {
                columnIndex = c.getColumnIndex("id");
                if (!c.isNull(columnIndex)) {
                    curId = c.getInt(columnIndex);
                }
            }

            c.close();
            db.close();

            // First check for new log events
            // Are we running this for the first time?
            if (lastLogId == 0) {
                logEntries = WifiUtils.queryEvents(this, lastLogId, logEntries, true, false, false,
                        logEntries != null ? logEntries.size() : 0);
                Collections.reverse(logEntries);
                // Update last id
                lastLogId = curId;
            } else if (curId != lastLogId) {
                // If max_id changed, then load any future additions to the log
                logEntries = WifiUtils.queryEvents(this, lastLogId, logEntries, false, true, false,
                        logEntries != null ? logEntries.size() : 0);
                // Update last id
                lastLogId = curId;
            }

            // If fetchMore is enabled, then also load previous entries
            if (fetchMore) {
                // We are loading more, so adjust new index, lastID will stay the same because the max_id
                // remains unchanged
                List<SpannableStringBuilder> list = WifiUtils.queryEvents(this, lastLogId, new ArrayList<SpannableStringBuilder>(),
                        false, false, true, logEntries != null ? logEntries.size() : 0);
                Collections.reverse(list);

                if (logEntries != null) {
                    list.addAll(logEntries);
                }
                logEntries = list;
            }
        }

        return logEntries;
    }

    /**
     * Adapter over the entries list that is passed in. It keeps the reference rather than a copy,
     * so the list has to stay unchanged while the adapter is in use.
     */
    public final class LogAdapter extends BaseAdapter {
        final LayoutInflater inflater;
        final Context context;
        private final List<SpannableStringBuilder> entries;

        LogAdapter(Context context, List<SpannableStringBuilder> entries) {
            this.context = context;
            this.entries = entries;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public final int getCount() {
            return entries.size();
        }

        @Override
        public final Object getItem(int pos) {
            // Returns the plain text of the entry, so any spans are dropped. getView uses the
            // spannable itself.
            return entries.get(pos).toString();
        }

        @Override
        public final long getItemId(int pos) {
            // The position serves as the id because entries have no key of their own.
            return pos;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View view = convertView;

            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            if (view == null) {
                holder = new ViewHolder();
                // The root of R.layout.log_part is cast to TextView, so that layout's root must be
                // a TextView. Rows are inflated without a parent and recycled through convertView.
                view = inflater.inflate(R.layout.log_part, null);
                holder.text = (TextView) view;
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Setting the spannable itself keeps any styling spans in the row.
            holder.text.setText(entries.get(position));

            return view;
        }

        /**
         * Holds the row's TextView so recycled rows can be updated without looking the view up
         * again.
         */
        final class ViewHolder {
            TextView text;
        }
    }
}
