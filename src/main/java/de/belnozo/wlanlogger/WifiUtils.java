/*
 * Helpers around the Wi-Fi system service and the event table. They read the current connection
 * info and its configured network, format IPv4 integers, and turn event rows into coloured
 * multi-line log texts. queryEvents appends to a list the caller keeps, so the caller also holds
 * the highest id shown between calls and picks one of three loading modes. WifiStateReceiver uses
 * the connection helpers when recording a sample.
 */
package de.belnozo.wlanlogger;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import de.belnozo.wlanlogger.database.DateFormats;
import de.belnozo.wlanlogger.database.DatabaseHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class WifiUtils
    {

     /**
      * Each call asks the Wi-Fi service again, so repeated calls are separate readings.
      */
     static WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
        .getSystemService(Context.WIFI_SERVICE);

        return wifiManager.getConnectionInfo();
    }

    /**
     * The int holds the address with the first octet in the lowest byte, so bytes are read from
     * low to high. Example: 0x0100A8C0 gives 192.168.0.1. The shifts are arithmetic, but masking
     * with 0xFF drops the copied sign bits.
     */
    static String ipToString(int i) {
        return    (i & 0xFF) + "." +
                ((i >> 8 ) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF) ;
    }

    /* Loads up to 100 log entries, or all newer ones when syncing */
    static List<SpannableStringBuilder> queryEvents(Context context, int recentlyDisplayedID, List<SpannableStringBuilder> persistedDataList, boolean firstLoading, boolean needsSync, boolean loadMore, int position)
    {
    // When the caller passes its retained list, new rows are appended to that same list and it is
    // returned; otherwise a new list is started.
    List<SpannableStringBuilder> logTexts   = (persistedDataList != null) ? persistedDataList : new ArrayList<SpannableStringBuilder>();

    // With no mode set there is nothing to load, and the database is not opened.
    if (!firstLoading && !needsSync && !loadMore)
        {
        return logTexts;
        }
    DatabaseHelper helper = new DatabaseHelper(context);
    SQLiteDatabase db = helper.getWritableDatabase();

    String query = null;
    Cursor cursor = null;
    // firstLoading takes precedence over needsSync, which takes precedence over loadMore. The
    // first load takes the newest 100 rows above recentlyDisplayedID, newest first.
    if(firstLoading)
        {
        query = " " +
                "  select id,         " +
                "         bssid,         " +
                "         ss_id,         " +
                "         ip,         " +
                "         alias,         " +
                "         type_id,         " +
                "         dt_from,         " +
                "         dt_to,         " +
                "         isconnected,         " +
                "         isconnectedorconnecting,         " +
                "         detailedstate  " +
                "  from   event " +
                " where  id > ?  order  by id desc  limit  100 ";
        cursor                 = db.rawQuery(query, new String[]{String.valueOf(recentlyDisplayedID)});
        }
    else if(needsSync)
            {
            // Sync takes every row newer than recentlyDisplayedID in ascending order, with no
            // limit, so the rows are appended oldest first.
            query = " " +
                    "  select id,         " +
                    "         bssid,         " +
                    "         ss_id,         " +
                    "         ip,         " +
                    "         alias,         " +
                    "         type_id,         " +
                    "         dt_from,         " +
                    "         dt_to,         " +
                    "         isconnected,         " +
                    "         isconnectedorconnecting,         " +
                    "         detailedstate  " +
                    "  from   event " +
                    " where  id > ?  order  by id asc ";
            cursor                 = db.rawQuery(query, new String[]{String.valueOf(recentlyDisplayedID)});
            }
        else if(loadMore)
                {
                // Load more reads a page of 100 rows, newest first, after skipping position rows.
                // For example, position 100 yields the 101st to 200th rows counted from the
                // newest.
                query = " " +
                        "  select id,         " +
                        "         bssid,         " +
                        "         ss_id,         " +
                        "         ip,         " +
                        "         alias,         " +
                        "         type_id,         " +
                        "         dt_from,         " +
                        "         dt_to,         " +
                        "         isconnected,         " +
                        "         isconnectedorconnecting,         " +
                        "         detailedstate  " +
                        "  from   event " +
                        " order  by id desc  limit  ?, ? ";
                cursor                 = db.rawQuery(query, new String[]{String.valueOf(position), "100"});
                }


    // One of the three branches above has run, so cursor is set here.
    while(cursor.moveToNext())
        {
        // Each row becomes one three-line entry: the id and times, then bssid, SSID, IP and type,
        // then the connection flags and detailed state.
        SpannableStringBuilder   logText         = new SpannableStringBuilder();
        int                 index;
        int             colIndexId                 = cursor.getColumnIndex("id");
        int             colIndexBssid              = cursor.getColumnIndex("bssid");
        int             colIndexSSID               = cursor.getColumnIndex("ss_id");
        int             colIndexIP                 = cursor.getColumnIndex("ip");
        int             colIndexAlias              = cursor.getColumnIndex("alias");
        int             colIndexActionType         = cursor.getColumnIndex("type_id");
        int             colIndexDateFrom           = cursor.getColumnIndex("dt_from");
        int             colIndexDateTo             = cursor.getColumnIndex("dt_to");
        int             colIndexIsConnected        = cursor.getColumnIndex("isconnected");
        int         colIndexIsConnectedOrConnect   = cursor.getColumnIndex("isconnectedorconnecting");
        int         colIndexDetailedState          = cursor.getColumnIndex("detailedstate");

        // Considering null or empty values

        String lfId                   = cursor.isNull(colIndexId) ? "" : cursor.getString(cursor.getColumnIndex("id"));
        String lfBssid                = cursor.isNull(colIndexBssid) ? "" : cursor.getString(cursor.getColumnIndex("bssid"));
        String lfSSId                 = cursor.isNull(colIndexSSID) ? "" : cursor.getString(cursor.getColumnIndex("ss_id"));
        String lfIP                   = cursor.isNull(colIndexIP) ? "" : cursor.getString(colIndexIP);
        if(!cursor.isNull(colIndexAlias)) { cursor.getString(colIndexAlias); } // not yet in use
        String lfActionType           = cursor.isNull(colIndexActionType) ? "" : cursor.getString(colIndexActionType);
        String lfIsConnected          = cursor.isNull(colIndexIsConnected) ? "" : cursor.getString(colIndexIsConnected);
        String lfIsConnectedOC        = cursor.isNull(colIndexIsConnectedOrConnect) ? "" : cursor.getString(colIndexIsConnectedOrConnect);
        String lfDetailedState        = cursor.isNull(colIndexDetailedState) ? "" : cursor.getString(colIndexDetailedState);

        //----------------------------
        Date dtFrom = null;
        if (!cursor.isNull(colIndexDateFrom))
            {
            String s = cursor.getString(colIndexDateFrom);
            if (s != null && s.length() > 0)
                {
                try
                    {
                    // dt_from is stored in the DatabaseHelper format and shown in the DateFormats
                    // display format. An empty or unparsable value leaves the start time blank.
                    dtFrom                     = DatabaseHelper.dateTimeFormat.parse(s);
                    }
                catch(ParseException ex )
                    {
                    // unparsable date stays empty
                    }
                }
            }
        String strFrom    = "";
        if (dtFrom != null)
            {
            strFrom       = DateFormats.dateTimeFormat.format(dtFrom);
            }

        //------------------------------

        Date dtTo = null;
        if (!cursor.isNull(colIndexDateTo))
            {
            String s = cursor.getString(colIndexDateTo);
            if (s != null && s.length() > 0)
                {
                try
                    {
                    dtTo                = DatabaseHelper.dateTimeFormat.parse(s);
                    }
                catch(ParseException ex )
                    {
                    // unparsable date stays empty
                    }
                }
            }

        String strTo = "";
        if (dtTo != null)
            {
            // The leading space separates the end time from the start time; a session without
            // dt_to shows only its start.
            strTo = " " + DateFormats.dateTimeFormat.format(dtTo);
            }




        logText.append("(").append(lfId).append(")")
                .append(strFrom)
                .append(strTo)
                .append("\n")
                .append(lfBssid).append(" ")
                .append(lfSSId).append(" ")
                .append(lfIP).append(": ");
        // Start offset of the type text, so the span below covers exactly that text.
        index                  = logText.length();
        logText.append(lfActionType).append("\n");
        // Only session rows get blue type text.
        if("WIFI_CONNECTION".equals(lfActionType))
            logText.setSpan(new ForegroundColorSpan(Color.BLUE), index, index + lfActionType.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        logText.append("isC=").append(lfIsConnected).append(" isCOC:").append(lfIsConnectedOC).append(" dS:").append(lfDetailedState);


        logTexts.add(logText);
        }


        cursor.close();
        db.close();


        return logTexts;
    }

    @SuppressWarnings("deprecation")
    static WifiConfiguration getCurrentConfiguration(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo currentWifiInfo = wifiManager.getConnectionInfo();

        WifiConfiguration result = null;
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        // The null check sits in the loop condition, so a null list skips the loop and null is
        // returned; the first match ends the search.
        for (int i = 0; configuredNetworks != null && i < configuredNetworks.size(); i++) {
            WifiConfiguration wifiConfiguration = configuredNetworks.get(i);
            if (wifiConfiguration.networkId == currentWifiInfo.getNetworkId()) {
                result = wifiConfiguration;
                break;
            }
        }

        return result;
    }
}
