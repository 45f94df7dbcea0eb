/*
 * Contract for gift-module performance reporting: timing a span, recording a step's rate, and
 * reporting download results and directory size. DefaultApmReporter and NoOpApmReporter implement
 * it against different metric keys.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.core.apm;

public interface ApmReporter {

    void startTiming();

    void onDownloadFailed(int resourceType, boolean hit, int key, String errorMsg);

    void onGiftDownloaded(int type, boolean success, boolean error, boolean asyncCallback, int step, long startTimeStamp,
                          long realStartTime, long giftId, String mType, long extraValue, int errorCode);

    void reportDirSize(long size, int leaf, long exception);

    void recordRate(String step, String rate, int retCode, ApmParam... params);

    void finishTiming(ApmParam... params);

}
