/*
 * Draws a chart of the events loaded by EventLoader into a home-screen widget and offers buttons
 * that change each widget's time range and grouping. For each widget being refreshed,
 * updateWidgets works out the widget's pixel size. It then has renderChart load the stored range's
 * events, build per-series values, draw them and leave the result in the shared chartBitmap field.
 * Finally it puts that bitmap, the button icons and the click intents into a RemoteViews. A button
 * tap comes back as a broadcast carrying a custom action and the widget id; onReceive saves the
 * new range or grouping through WidgetConfigStore and re-renders only that widget.
 */
package de.belnozo.wlanlogger.widget;

import a.a.a.a.c.a_2;
import a.a.a.a.c.d;
import a.a.a.a.d.c;
import a.a.a.a.d.h;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import de.belnozo.wlanlogger.MainActivity;
import de.belnozo.wlanlogger.R;
import de.belnozo.wlanlogger.chart.ChartDataBuilder;
import de.belnozo.wlanlogger.chart.EventLoader;
import de.belnozo.wlanlogger.chart.IntegerFormatter;
import de.belnozo.wlanlogger.chart.LabelFormatter;
import de.belnozo.wlanlogger.chart.OneDecimalFormatter;
import de.belnozo.wlanlogger.database.Options.GroupMode;
import de.belnozo.wlanlogger.database.Options.TimeRange;
import de.belnozo.wlanlogger.database.WidgetConfigStore;
import de.belnozo.wlanlogger.model.Statistics;

import java.util.ArrayList;
import java.util.Date;

public class MyWidgetProvider extends AppWidgetProvider {

	/**
	 * Written by renderChart and read straight afterwards by updateWidgets for the same widget, so
	 * renderChart must run before setImageViewBitmap in each loop pass; the field only passes the
	 * image between the two calls.
	 */
	private Bitmap chartBitmap;
	/**
	 * These action strings are the only link between the intents built in createButtonIntent and
	 * the equals checks in onReceive, so a renamed value must still match on both sides.
	 */
	private final String sevenDaysAction = "seven_days";
	private final String twentyFourHoursAction = "twentyfour_hours";
	private final String thirtyOneDaysAction = "thirtyone_days";
	private final String jokerIntervalAction = "joker_intervall";
	private final String groupBySsidAction = "group_by_ssid";
	private final String groupByBssidAction = "group_by_bssid";
	private final String groupByOnlineOfflineAction = "group_by_onlineoffline";
	private final String groupByJokerAction = "group_by_joker";

	/**
	 * Builds the broadcast for one widget button. The widget id is put into the intent's data URI
	 * as well as the extra because PendingIntent matching compares action and data but not extras;
	 * without the URI, the same button on two widgets would share one PendingIntent and report
	 * only one widget id.
	 */
	private PendingIntent createButtonIntent(Context context, String action, int widgetID) {
		Uri data = Uri.withAppendedPath(Uri.parse("MyWidgetProvider_widget_id_"), String.valueOf(widgetID));
		Intent buttonIntent = new Intent(context, this.getClass());
		buttonIntent.setAction(action);
		buttonIntent.setData(data);
		buttonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
		return PendingIntent.getBroadcast(context, 0, buttonIntent, 0);
	}

	/**
	 * Returns a new ARGB_4444 bitmap in which every pixel exactly equal to color (alpha included)
	 * is replaced by 0, i.e. fully transparent; near-matches are kept. A null image gives null, so
	 * chained calls pass a missing bitmap through without failing.
	 */
	private static Bitmap removeColor(Bitmap img, int color) {

		if (img != null) {		
			int width = img.getWidth();
			int height = img.getHeight();
			int[] pixels = new int[width * height];
			img.getPixels(pixels, 0, width, 0, 0, width, height);

			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					int index = y * width + x;
					int aktColor = pixels[index];
					if (aktColor == color) {
						pixels[index] = 0;
					}
				}
			}
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_4444);
		} else {
			return null;
		}

	}

	/**
	 * Loads the events for the widget's stored time range and turns them into chart statistics
	 * with ChartDataBuilder. It styles and sizes a chart view and stores its bitmap in chartBitmap
	 * rather than returning it. Width and height are in pixels, and any value below 100 falls back
	 * to 512.
	 */
	@SuppressLint("NewApi")
	private void renderChart(Context context, int maxWidth, int maxHeight, int widgetID){

		final EventLoader loader = new EventLoader();
		final TimeRange timeRange = WidgetConfigStore.loadWidgetInterval(widgetID, context);
		GroupMode groupMode = WidgetConfigStore.loadWidgetGrouping(widgetID, context);

		loader.load(context, timeRange, null);

		// The count from the loader is passed on with the arrays, so the builder uses only the
		// first eventCount entries of each array.
		final int eventCount = loader.count;

		final Date[] startDates = loader.result.startDates;
		final Date[] endDates = loader.result.endDates;
		final String[] macs = loader.result.macs;
		final String[] bssids = loader.result.bssids;
		final String[] ips = loader.result.ips;
		final String[] ssids = loader.result.ssids;

		final ChartDataBuilder builder = new ChartDataBuilder();
		builder.fillChartData(startDates, endDates, macs, bssids, ips, ssids, eventCount, groupMode,
				timeRange, true, null, context);
		final Statistics statistics = builder.values;
		final float[][][] values3d = statistics.values;
		final String[] xLabels = statistics.xLabels;
		final int[] colors = statistics.colors;
		final String[] labels = statistics.labels;
		// axisMaximum is applied to both the left and the right axis, so the two scales match.
		final float axisMaximum = statistics.axisMaximum;

		final a_2 chart = new d(context);

		// disable description text
		c description = new c();
		description.a_5 = "";
		chart.setDescription(description);

		final int color = Color.rgb(97, 200, 239);
		chart.setBackgroundColor(Color.rgb(97, 204, 239));
		chart.setDrawBarShadow(false);

		chart.getAxisRight().n();
		chart.getAxisRight().a(axisMaximum);
		chart.getAxisLeft().n();
		chart.getAxisLeft().a(axisMaximum);

		chart.setDrawBarShadow(false);

		chart.getXAxis().b_3 = color;
		chart.getXAxis().d = color;
		chart.getXAxis().b(color);
		chart.getAxisLeft().a(new IntegerFormatter());
		chart.getAxisRight().a(new IntegerFormatter());

		final int seriesCount = values3d.length;
		// The sizes of series 0 are taken for every series, so values3d must hold at least one series
		// and one x value, and all series must have the same shape.
		final int xCount = values3d[0].length;
		final int rowCount = values3d[0][0].length;

		final LabelFormatter labelFormatter = new LabelFormatter(xLabels);

		h xAxis = chart.getXAxis();
		xAxis.P = h.a_2.a;
		xAxis.a(false);
		xAxis.h();
		xAxis.a(labelFormatter);

		// Only the first seriesCount entries of colors and labels are copied, so both arrays need
		// at least that many entries.
		final int[] seriesColors = new int[seriesCount];
		final String[] seriesLabels = new String[seriesCount];
		for (int i = 0; i < seriesCount; i++) {
			seriesColors[i] = colors[i];
			seriesLabels[i] = labels[i];
		}

		final ArrayList<a.a.a.a.e.c> entries = new ArrayList<a.a.a.a.e.c>();

		// Builds one chart entry per x position, pairing index i with the flattened values of
		// every series and row at that position; the label formatter maps the same index to
		// xLabels[i].
		for (int i = 0; i < xCount; i++) {
			final float[] values = new float[seriesCount * rowCount];
			for (int k = 0; k < rowCount; k++) {
				for (int j = 0; j < seriesCount; j++) {
					// Flattens row-major: all series of row 0 come first, then all of row 1. With
					// 3 series and 2 rows, series 2 of row 1 lands at index 1 * 3 + 2 = 5.
					values[k * seriesCount + j] = values3d[j][i][k];
				}
			}
			entries.add(new a.a.a.a.e.c(i, values));
		}

		final a.a.a.a.e.b barDataSet = new a.a.a.a.e.b(entries, "");
		barDataSet.a(seriesColors);
		// Each series gets the colour and label copied above at the same index, so colors[j] and
		// labels[j] describe series j in the flattened entries.
		barDataSet.a = seriesLabels;
		barDataSet.x();
		barDataSet.d(color);
		a.a.a.a.e.a_2 data = new a.a.a.a.e.a_2(barDataSet);
		data.a(new OneDecimalFormatter());
		chart.setBorderColor(color);
		chart.getAxisLeft().d = color;
		chart.getAxisLeft().b_3 = color;
		chart.getAxisLeft().b(color);
		chart.getAxisRight().d = color;
		chart.getAxisRight().b_3 = color;
		chart.getAxisRight().b(color);

		chart.setData(data);

		chart.getLegend().x();

		// A width or height under 100 px is taken as unusable, for example 0 from a missing size
		// option, and replaced with 512 px.
		if (maxWidth < 100) {
			maxWidth = 512;
		}
		if (maxHeight < 100) {
			maxHeight = 512;
		}
		// The chart view is never added to any layout here, so its bounds are set by hand to the
		// target pixel size before it is drawn into a bitmap.
		chart.setLeft(0);
		chart.setRight(maxWidth);
		chart.setTop(0);
		chart.setBottom(maxHeight);

		chart.invalidate();
		chartBitmap = chart.getChartBitmap();
		// Two fixed colours are removed one after the other; pixels of either colour become
		// transparent, so the widget background shows through those areas.
		chartBitmap = removeColor(chartBitmap, Color.rgb(99, 207, 239));
		chartBitmap = removeColor(chartBitmap, Color.rgb(247, 243, 247));
		
	}

	/**
	 * Rebuilds the whole RemoteViews for each listed widget. It renders the chart at the widget's
	 * current size, picks the button set by aspect ratio, marks the active range and grouping
	 * icons and sets all click intents. The result replaces the widget's previous views.
	 */
	@SuppressLint("NewApi")
	private void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] allWidgetIds) {

		for (int widgetID : allWidgetIds) {

			AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(widgetID);

			int minWidth = info.minWidth;
			int minHeight = info.minHeight;
			int minResizeWidth = info.minResizeWidth;
			int minResizeHeight = info.minResizeHeight;

			new StringBuilder("minWidth, minHeight, minResizeWidth, minResizeHeight: ").append(minWidth).append(" ")
					.append(minHeight).append(" ").append(minResizeWidth).append(" ").append(minResizeHeight);

			int orientation = context.getResources().getConfiguration().orientation;
			boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

			Bundle options = appWidgetManager.getAppWidgetOptions(widgetID);
			// Im Querformat gelten Max-Breite und Min-Höhe, im Hochformat
			// Min-Breite und Max-Höhe
			int portWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
			int portHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
			int landHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
			int landWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);

			int chartWidth = isLandscape ? landWidth : portWidth;
			int chartHeight = isLandscape ? landHeight : portHeight;

			Resources resources = context.getResources();

			// dp are converted to pixels with the display density and floored; for example 250 dp
			// at density 2.0 gives 500 px.
			float f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, chartWidth, resources.getDisplayMetrics());
			int pixWidth = (int) Math.floor(f);

			f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, chartHeight, resources.getDisplayMetrics());
			int pixHeight = (int) Math.floor(f);

			f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, resources.getDisplayMetrics());
			int pixMargin = (int) Math.floor(f);

			// The chart gets the full width but only 80/90 of the height left after a 9 dp margin,
			// leaving room for the buttons. For example, 400 px with an 18 px margin gives
			// floor(382 * 80 / 90) = 339 px.
			renderChart(context, pixWidth, (int)Math.floor((pixHeight - pixMargin) * (80f / 90)), widgetID);

			// Get the layout for the App Widget and attach an on-click listener
			// to the button
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			views.setImageViewBitmap(R.id.mpVarChart, chartBitmap);

			// With no positive height, all visibility calls are skipped and the buttons keep the
			// visibility set in the layout.
			if (pixHeight > 0) {
				// Im Normalfall gibt es 7 Buttons, bei hohen Widgets sind es aber weniger
				double heightToWidth = (pixHeight) * 1.0f / pixWidth;
				if(heightToWidth < 1.1){
					views.setViewVisibility(R.id.widget_button_twentyfour_hours, View.VISIBLE);
					views.setViewVisibility(R.id.widget_button_seven_days, View.VISIBLE);
					views.setViewVisibility(R.id.widget_button_thirtyone_days, View.VISIBLE);
					views.setViewVisibility(R.id.widget_button_joker_intervall, View.GONE);
					views.setViewVisibility(R.id.widget_group_by_ssid_button, View.VISIBLE);
					views.setViewVisibility(R.id.widget_group_by_bssid_button, View.VISIBLE);
					views.setViewVisibility(R.id.widget_group_by_onlineoffline_button, View.VISIBLE);
					views.setViewVisibility(R.id.widget_group_by_joker, View.GONE);					
				}else if((heightToWidth >= 1.1) && (heightToWidth < 1.9)){
					views.setViewVisibility(R.id.widget_button_twentyfour_hours, View.VISIBLE);
					views.setViewVisibility(R.id.widget_button_seven_days, View.VISIBLE);
					views.setViewVisibility(R.id.widget_button_thirtyone_days, View.VISIBLE);
					views.setViewVisibility(R.id.widget_button_joker_intervall, View.GONE);
					views.setViewVisibility(R.id.widget_group_by_ssid_button, View.GONE);
					views.setViewVisibility(R.id.widget_group_by_bssid_button, View.GONE);
					views.setViewVisibility(R.id.widget_group_by_onlineoffline_button, View.GONE);
					views.setViewVisibility(R.id.widget_group_by_joker, View.VISIBLE);					
				}else if(heightToWidth >= 1.9){
					views.setViewVisibility(R.id.widget_button_twentyfour_hours, View.GONE);
					views.setViewVisibility(R.id.widget_button_seven_days, View.GONE);
					views.setViewVisibility(R.id.widget_button_thirtyone_days, View.GONE);
					views.setViewVisibility(R.id.widget_button_joker_intervall, View.VISIBLE);
					views.setViewVisibility(R.id.widget_group_by_ssid_button, View.GONE);
					views.setViewVisibility(R.id.widget_group_by_bssid_button, View.GONE);
					views.setViewVisibility(R.id.widget_group_by_onlineoffline_button, View.GONE);
					views.setViewVisibility(R.id.widget_group_by_joker, View.VISIBLE);
				}				
			}	
			
			// Read again here, after renderChart has drawn with the same stored values, to choose
			// the icons.
			TimeRange interval = WidgetConfigStore.loadWidgetInterval(widgetID, context);
			GroupMode gruppierung = WidgetConfigStore.loadWidgetGrouping(widgetID, context);
			// The active range's button gets its marked drawable, and the range joker shows the
			// plain icon of the current range. Any other value leaves every icon as in the layout.
			switch (interval) {
			case TWENTYFOUR_HOURS:
				views.setImageViewResource(R.id.widget_button_twentyfour_hours, R.drawable.wlanlogger_twentyfour_hours_marked);
				views.setImageViewResource(R.id.widget_button_seven_days, R.drawable.wlanlogger_seven_days);
				views.setImageViewResource(R.id.widget_button_thirtyone_days, R.drawable.wlanlogger_thirtyone_days);
				views.setImageViewResource(R.id.widget_button_joker_intervall, R.drawable.wlanlogger_twentyfour_hours);
				break;
			case SEVEN_DAYS:
				views.setImageViewResource(R.id.widget_button_twentyfour_hours, R.drawable.wlanlogger_twentyfour_hours);
				views.setImageViewResource(R.id.widget_button_seven_days, R.drawable.wlanlogger_seven_days_marked);
				views.setImageViewResource(R.id.widget_button_thirtyone_days, R.drawable.wlanlogger_thirtyone_days);
				views.setImageViewResource(R.id.widget_button_joker_intervall, R.drawable.wlanlogger_seven_days);
				break;
			case THIRTYONE_DAYS:
				views.setImageViewResource(R.id.widget_button_twentyfour_hours, R.drawable.wlanlogger_twentyfour_hours);
				views.setImageViewResource(R.id.widget_button_seven_days, R.drawable.wlanlogger_seven_days);
				views.setImageViewResource(R.id.widget_button_thirtyone_days, R.drawable.wlanlogger_thirtyone_days_marked);
				views.setImageViewResource(R.id.widget_button_joker_intervall, R.drawable.wlanlogger_thirtyone_days);
				break;
			default:break;
			}
			
			// Same scheme for grouping: the active mode's button is marked and the grouping joker
			// shows that mode's plain icon.
			switch (gruppierung) {
			case BY_SSID:
				views.setImageViewResource(R.id.widget_group_by_ssid_button, R.drawable.wlanlogger_icon_groupby_ssid_marked);
				views.setImageViewResource(R.id.widget_group_by_bssid_button, R.drawable.wlanlogger_icon_groupby);
				views.setImageViewResource(R.id.widget_group_by_onlineoffline_button, R.drawable.wlanlogger_icon_groupby_onlineoffline);
				views.setImageViewResource(R.id.widget_group_by_joker, R.drawable.wlanlogger_icon_groupby_ssid);
				break;
			case BY_BSSID:
				views.setImageViewResource(R.id.widget_group_by_ssid_button, R.drawable.wlanlogger_icon_groupby_ssid);
				views.setImageViewResource(R.id.widget_group_by_bssid_button, R.drawable.wlanlogger_icon_groupby_marked);
				views.setImageViewResource(R.id.widget_group_by_onlineoffline_button, R.drawable.wlanlogger_icon_groupby_onlineoffline);
				views.setImageViewResource(R.id.widget_group_by_joker, R.drawable.wlanlogger_icon_groupby);
				break;
			case BY_CONNECTED:
				views.setImageViewResource(R.id.widget_group_by_ssid_button, R.drawable.wlanlogger_icon_groupby_ssid);
				views.setImageViewResource(R.id.widget_group_by_bssid_button, R.drawable.wlanlogger_icon_groupby);
				views.setImageViewResource(R.id.widget_group_by_onlineoffline_button, R.drawable.wlanlogger_icon_groupby_onlineoffline_marked);
				views.setImageViewResource(R.id.widget_group_by_joker, R.drawable.wlanlogger_icon_groupby_onlineoffline);
				break;
			default:break;
		}

			// Register an onClickListener
			Intent intent = new Intent(context, MyWidgetProvider.class);

			// The sync button sends the standard update broadcast, which the base class passes to
			// onUpdate; onUpdate then refreshes every widget of this provider, not only the ids
			// put here.
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);

			// FLAG_UPDATE_CURRENT makes each loop pass overwrite the extras of the same
			// PendingIntent, so the last pass's id list is the one delivered.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.sync_button, pendingIntent);

			// Every range and grouping button, the jokers included, sends its own action together
			// with this widget's id, which onReceive uses to pick the widget whose settings it
			// changes.
			views.setOnClickPendingIntent(R.id.widget_button_twentyfour_hours, createButtonIntent(context,
					twentyFourHoursAction, widgetID));
			views.setOnClickPendingIntent(R.id.widget_button_seven_days, createButtonIntent(context, sevenDaysAction,
					widgetID));
			views.setOnClickPendingIntent(R.id.widget_button_thirtyone_days, createButtonIntent(context,
					thirtyOneDaysAction, widgetID));
			views.setOnClickPendingIntent(R.id.widget_button_joker_intervall, createButtonIntent(context, jokerIntervalAction,
					widgetID));
			
			views.setOnClickPendingIntent(R.id.widget_group_by_ssid_button, createButtonIntent(context, groupBySsidAction,
					widgetID));
			views.setOnClickPendingIntent(R.id.widget_group_by_bssid_button, createButtonIntent(context, groupByBssidAction,
					widgetID));
			views.setOnClickPendingIntent(R.id.widget_group_by_onlineoffline_button, createButtonIntent(context, groupByOnlineOfflineAction,
					widgetID));
			views.setOnClickPendingIntent(R.id.widget_group_by_joker, createButtonIntent(context, groupByJokerAction,
					widgetID));
			
			// If we click on the layout, the main activity starts
			Intent activityIntent = new Intent(context, MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings an already running MainActivity to the front
			// instead of stacking a new copy on the back stack.
			activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pi = PendingIntent.getActivity(context, 0, activityIntent, 0);
			views.setOnClickPendingIntent(R.id.widget_parent, pi);

			// Instruct the widget manager to update the widget
			appWidgetManager.updateAppWidget(widgetID, views);

		}

	}

	@SuppressLint("NewApi")
	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int widgetId,
			Bundle newOptions) {
		// A resize changes the option sizes read in updateWidgets, so only this widget is redrawn
		// at its new size.
		updateWidgets(context, appWidgetManager, new int[] { widgetId });
		super.onAppWidgetOptionsChanged(context, appWidgetManager, widgetId, newOptions);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class runs first, so the standard widget broadcasts still reach onUpdate and
		// the other callbacks; the custom actions below are not among those it dispatches.
		super.onReceive(context, intent);
		String action = intent.getAction();
		// Each custom-action block reads the id from EXTRA_APPWIDGET_ID, stores the new setting
		// for that widget and then redraws only that widget; at most one block matches a given
		// action.
		if (twentyFourHoursAction.equals(intent.getAction())) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			int widgetID = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
			WidgetConfigStore.saveWidgetInterval(widgetID, TimeRange.TWENTYFOUR_HOURS, context);
			updateWidgets(context, appWidgetManager, new int[] { widgetID });
		}
		if (sevenDaysAction.equals(intent.getAction())) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			int widgetID = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
			WidgetConfigStore.saveWidgetInterval(widgetID, TimeRange.SEVEN_DAYS, context);
			updateWidgets(context, appWidgetManager, new int[] { widgetID });
		}
		if (thirtyOneDaysAction.equals(intent.getAction())) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			int widgetID = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
			WidgetConfigStore.saveWidgetInterval(widgetID, TimeRange.THIRTYONE_DAYS, context);
			updateWidgets(context, appWidgetManager, new int[] { widgetID });
		}
		if (jokerIntervalAction.equals(intent.getAction())) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			int widgetID = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
			TimeRange interval = WidgetConfigStore.loadWidgetInterval(widgetID, context);
			// The range joker cycles 24 hours, 7 days, 31 days and back to 24 hours. Any other
			// stored value is left unchanged, but the widget is still redrawn.
			switch (interval) {
				case TWENTYFOUR_HOURS: WidgetConfigStore.saveWidgetInterval(widgetID, TimeRange.SEVEN_DAYS, context); break;
				case SEVEN_DAYS: WidgetConfigStore.saveWidgetInterval(widgetID, TimeRange.THIRTYONE_DAYS, context); break;
				case THIRTYONE_DAYS: WidgetConfigStore.saveWidgetInterval(widgetID, TimeRange.TWENTYFOUR_HOURS, context); break;
			}
			updateWidgets(context, appWidgetManager, new int[] { widgetID });
		}
		if (groupBySsidAction.equals(intent.getAction())) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			int widgetID = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
			WidgetConfigStore.saveWidgetGrouping(widgetID, GroupMode.BY_SSID, context);
			updateWidgets(context, appWidgetManager, new int[] { widgetID });
		}
		if (groupByBssidAction.equals(intent.getAction())) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			int widgetID = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
			WidgetConfigStore.saveWidgetGrouping(widgetID, GroupMode.BY_BSSID, context);
			updateWidgets(context, appWidgetManager, new int[] { widgetID });
		}
		if (groupByOnlineOfflineAction.equals(intent.getAction())) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			int widgetID = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
			WidgetConfigStore.saveWidgetGrouping(widgetID, GroupMode.BY_CONNECTED, context);
			updateWidgets(context, appWidgetManager, new int[] { widgetID });
		}
		if (groupByJokerAction.equals(intent.getAction())) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			int widgetID = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
			GroupMode gruppierung = WidgetConfigStore.loadWidgetGrouping(widgetID, context);
			// The grouping joker cycles SSID, BSSID, connection state and back to SSID. Any other
			// stored mode stays as it is before the redraw.
			switch (gruppierung) {
				case BY_SSID: WidgetConfigStore.saveWidgetGrouping(widgetID, GroupMode.BY_BSSID, context); break;
				case BY_BSSID: WidgetConfigStore.saveWidgetGrouping(widgetID, GroupMode.BY_CONNECTED, context); break;
				case BY_CONNECTED: WidgetConfigStore.saveWidgetGrouping(widgetID, GroupMode.BY_SSID, context); break;
			}
			updateWidgets(context, appWidgetManager, new int[] { widgetID });
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] allWidgetIds) {
		// The ids handed in by the system are ignored; all widget ids currently registered for
		// this provider are queried and redrawn.
		updateWidgets(context, appWidgetManager,
				appWidgetManager.getAppWidgetIds(new ComponentName(context, MyWidgetProvider.class)));
	}

}
