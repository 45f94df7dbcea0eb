/*
 * Public singleton facade that forwards every ApmReporter call to the ApmStatisticsMgr instance.
 * The calls that take a time replace the -2 sentinel with SystemClock.elapsedRealtime. Callers can
 * therefore pass -2 for "now" and get stamps on the same clock that ApmBean.checkAndSend measures
 * against. All other calls pass through unchanged, and finishLongStat is a named alias of
 * addLongStat.
 */
package com.zaltatro.dorvatia.allinone.common.apm;

import android.os.SystemClock;

public class ApmStatisticsProxy implements ApmReporter {

    /**
     * volatile so the checked-twice lazy creation publishes a fully built instance.
     */
    private static volatile ApmStatisticsProxy sInstance;
    /**
     * Set once in the constructor to the manager; there is no setter, so it cannot be swapped.
     */
    private ApmReporter delegate;

    public static ApmStatisticsProxy getInstance() {
        if (sInstance == null) {
            synchronized (ApmStatisticsProxy.class) {
                if (sInstance == null) {
                    sInstance = new ApmStatisticsProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * Creating the proxy also creates the manager, which makes the one-time 20 percent sample
     * decision at first use.
     */
    private ApmStatisticsProxy() {
        delegate = ApmStatisticsMgr.getInstance();
    }

    @Override
    public void setListener(ApmStatisticsMgr.SendListener listener) {
        delegate.setListener(listener);
    }

    @Override
    public void setLongData(ApmDataEnum dataEnum, long time) {
        // Example: setLongData(x, -2) at elapsed time 5000 stores 5000. An explicit time passes
        // through unchanged, and it must be elapsedRealtime-based if checkAndSend will later
        // compute the total.
        time = -2 == time ? SystemClock.elapsedRealtime() : time;
        delegate.setLongData(dataEnum, time);
    }

    @Override
    public void setLongStat(ApmStatEnum statEnum, long time) {
        time = -2 == time ? SystemClock.elapsedRealtime() : time;
        delegate.setLongStat(statEnum, time);
    }

    @Override
    public void addLongData(ApmDataEnum dataEnum, long time) {
        time = -2 == time ? SystemClock.elapsedRealtime() : time;
        delegate.addLongData(dataEnum, time);
    }

    @Override
    public void addLongStat(ApmStatEnum statEnum, long time) {
        time = -2 == time ? SystemClock.elapsedRealtime() : time;
        delegate.addLongStat(statEnum, time);
    }

    @Override
    public void incrementData(ApmDataEnum dataEnum, long time) {
        time = -2 == time ? SystemClock.elapsedRealtime() : time;
        delegate.incrementData(dataEnum, time);
    }

    @Override
    public void setMaxData(ApmDataEnum dataEnum, long time) {
        time = -2 == time ? SystemClock.elapsedRealtime() : time;
        delegate.setMaxData(dataEnum, time);
    }

    @Override
    public void setTimer(ApmDataEnum dataEnum, long time) {
        time = -2 == time ? SystemClock.elapsedRealtime() : time;
        delegate.setTimer(dataEnum, time);
    }

    @Override
    public boolean isEnabled(ApmDataEnum dataEnum) {
        // Lookups and value setters need no time substitution and are forwarded as they are.
        return delegate.isEnabled(dataEnum);
    }

    @Override
    public boolean isReported(ApmDataEnum dataEnum) {
        return delegate.isReported(dataEnum);
    }

    @Override
    public boolean hasValue(ApmDataEnum dataEnum) {
        return delegate.hasValue(dataEnum);
    }

    @Override
    public void setStringData(ApmDataEnum dataEnum, String key, String value) {
        delegate.setStringData(dataEnum, key, value);
    }

    @Override
    public void setStringStat(ApmStatEnum statEnum, String key, String value) {
        delegate.setStringStat(statEnum, key, value);

    }

    @Override
    public void clearData(ApmDataEnum dataEnum) {
        delegate.clearData(dataEnum);
    }

    @Override
    public void resetTimer(ApmDataEnum dataEnum) {
        delegate.resetTimer(dataEnum);
    }

    @Override
    public void setBooleanData(ApmDataEnum dataEnum, boolean value) {
        delegate.setBooleanData(dataEnum, value);
    }

    @Override
    public void setBooleanStat(ApmStatEnum statEnum, boolean value) {
        delegate.setBooleanStat(statEnum, value);
    }

    @Override
    public long getLongData(ApmDataEnum dataEnum) {
        return delegate.getLongData(dataEnum);
    }

    @Override
    public void setNetQuality(NetQualityEntity entity) {
        delegate.setNetQuality(entity);
    }

    /** Ends the stat at time (-2: now), which sends it. */
    public void finishLongStat(ApmStatEnum statEnum, long time) {
        // Sending happens only if a start created the bean, its autoSend is on and the durations
        // it requires are already present.
        addLongStat(statEnum, time);
    }
}
