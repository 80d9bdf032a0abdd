package de.belnozo.wlanlogger.model;

import java.util.Date;

/**
 * sampleCount is stored as passed and is not derived from samples. Arrays are kept by reference,
 * unchecked.
 */
public final class Statistics
{
  public final String[] ssids;
  public final String[] bssids;
  public final String[] aliases;
  public final float[][][] samples;
  public final int[] colors;
  public final int sampleCount;
  public final Date[][][][] timestamps;

  public Statistics(final String[] pSSIDs,final String[] pBSSIDs,final String[] pAliases, final float[][][] pSamples, final int[] pColors,
    final int pSampleCount, final Date[][][][] pTimestamps)
  {
    ssids = pSSIDs;
    bssids = pBSSIDs;
    aliases = pAliases;
    samples = pSamples;
    colors = pColors;
    sampleCount = pSampleCount;
    timestamps = pTimestamps;
  }
}
