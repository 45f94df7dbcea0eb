/*
 * Forwards timing and rate calls to GiftApmManager under the resource-load time and rate keys, in
 * the same order DefaultApmReporter uses for its resource-list keys. The download and
 * directory-size callbacks have empty bodies, so those reports are dropped here.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.core.apm;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.core.apm.ApmRateStep;

public class NoOpApmReporter implements ApmReporter {
    @Override
    public void startTiming() {
        GiftApmManager.startTiming(ApmDataEnum.APM_GDX_GIFT_RES_LOAD_TIME);
    }

    @Override
    public void finishTiming(ApmParam... params) {
        GiftApmManager.finishTiming(ApmDataEnum.APM_GDX_GIFT_RES_LOAD_TIME, params);
    }

    @Override
    public void recordRate(String step, String rate, int retCode, ApmParam... params) {
        // Completes the load time key, then reports this step with its params on the load rate
        // key.
        GiftApmManager.reportSequence(ApmDataEnum.APM_GDX_GIFT_RES_LOAD_TIME, ApmDataEnum.APM_GDX_GIFT_RES_LOAD_RATE,
                new ApmRateStep(step, rate, retCode), params);
    }

    @Override
    public void onDownloadFailed(int resourceType, boolean hit, int key, String errorMsg) {

    }

    @Override
    public void onGiftDownloaded(int type, boolean success, boolean error, boolean asyncCallback, int step, long startTimeStamp,
                                 long realStartTime, long giftId, String mType, long extraValue, int errorCode) {

    }

    @Override
    public void reportDirSize(long size, int leaf, long exception) {

    }
}
