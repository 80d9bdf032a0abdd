/*
 * Holds start and end dates plus mac, bssid, ip and ssid strings, stored by reference as given.
 * Nothing checks lengths or nulls, so any index correspondence between the arrays rests on the
 * caller.
 */
package de.belnozo.wlanlogger.model;

import java.util.Date;

public final class TimeAxis
{
  public final Date[] startDates;
  public final Date[] endDates;
  public final String[] macs;
  public final String[] bssids;
  public final String[] ips;
  public final String[] ssids;

  public TimeAxis(
      final Date[] pStartDates,
      final Date[] pEndDates,
      final String[] pMacs,
      final String[] pBssids,
      final String[] pIps,
      final String[] pSsids)
  {
    startDates = pStartDates;
    endDates = pEndDates;
    macs = pMacs;
    bssids = pBssids;
    ips = pIps;
    ssids = pSsids;
  }
}
