/*
 * Keeps market and gift settings in static fields shared by every instance. Each instance records
 * its own elapsed-realtime mark and a set of bits for the kinds of gifts consumed.
 */
package com.zaltatro.android.kuqun.market;

import android.os.SystemClock;

import com.zaltatro.common.utils.KgLog;

public class MarketHelper {

    private static boolean marketEnabled = true;
    /**
     * 2592000000 ms is 30 days, 900000 ms is 15 minutes and 300000 ms is 5 minutes.
     */
    private static long cacheExpiryMs = 2592000000L;
    private static long shortIntervalMs = 900000L;
    private static long minIntervalMs = 300000L;
    private static boolean giftEnabled = true;

    private long lastElapsedRealtime = 0L;
    // bit flags: 1 = a free gift was consumed, 2 = a non-free gift was consumed
    private int consumeGiftState = 0;
    /**
     * Unlike lastElapsedRealtime, this value is static and shared across all instances.
     */
    private static long lastCheckTime = 0L;

    private static boolean marketLoaded = false;

    public void markRealtime() {
        // elapsedRealtime counts from boot, includes deep sleep and does not change when the wall
        // clock is set.
        this.lastElapsedRealtime = SystemClock.elapsedRealtime();
    }

    public void setGiftConsumed(boolean isFree) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(MarketHelper.class.getSimpleName(), "setConsumeGiftState isFree = " + isFree);
        }
        // The bit is ORed in, so a free gift followed by a non-free one gives 1 | 2 = 3, and
        // repeating a kind changes nothing.
        this.consumeGiftState = (isFree ? 1 : 2) | this.consumeGiftState;
    }

    public void reset() {
    }
}
