/*
 * Reports gift metrics in two ways. Timing and rate calls go to GiftApmManager under the
 * resource-list time and rate keys. The download-time and directory-size records are filled
 * directly on their ApmDataEnum entries. Call startTiming before finishTiming or recordRate.
 * recordRate first completes the time key through reportSequence and then reports the rate step on
 * the rate key.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.core.apm;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.apm.ApmStatisticsProxy;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.core.apm.ApmRateStep;
import com.zaltatro.dorvatia.event.EventManager;

public class DefaultApmReporter implements ApmReporter {
    @Override
    public void startTiming() {
        GiftApmManager.startTiming(ApmDataEnum.APM_GDX_GIFT_RES_LIST_TIME);
    }

    @Override
    public void finishTiming(ApmParam... params) {
        GiftApmManager.finishTiming(ApmDataEnum.APM_GDX_GIFT_RES_LIST_TIME, params);
    }

    @Override
    public void recordRate(String step, String rate, int retCode, ApmParam... params) {
        GiftApmManager.reportSequence(ApmDataEnum.APM_GDX_GIFT_RES_LIST_TIME, ApmDataEnum.APM_GDX_GIFT_RES_LIST_RATE,
                new ApmRateStep(step, rate, retCode), params);
    }

    @Override
    public void onGiftDownloaded(int type, boolean success, boolean error, boolean asyncCallback, int step, long startTimeStamp,
                                 long realStartTime, long giftId, String mType, long extraValue, int errorCode) {
        // Timing starts from the caller-supplied startTimeStamp, not from the moment of this call.
        ApmDataEnum.APM_GIFT_DOWNLOAD_TIME.startTimeConsuming(startTimeStamp);
        ApmStatisticsProxy.getInstance().setBooleanData(ApmDataEnum.APM_GIFT_DOWNLOAD_TIME, success);
        ApmDataEnum.APM_GIFT_DOWNLOAD_TIME.addParams("tab", asyncCallback ? "2" : "1");

        // The ternary groups from the right. A failure with errorCode 0 gives "0"; otherwise the
        // error flag picks "1" or "2". For example, success=false with errorCode=0 gives "0",
        // success=false with errorCode=7 and error=true gives "1", and success=true with
        // error=false gives "2".
        ApmDataEnum.APM_GIFT_DOWNLOAD_TIME.addParams("para", !success && errorCode == 0 ? "0"
                : error ? "1" : "2");

        // para1 is "1" when downloading through the SDK for CDN is off and "2" when it is on.
        ApmDataEnum.APM_GIFT_DOWNLOAD_TIME.addParams("para1", !FAConstant.isUseDownloadSdkForCdn() ? "1" : "2");

        ApmDataEnum.APM_GIFT_DOWNLOAD_TIME.addParams("para2", String.valueOf(step));

        ApmDataEnum.APM_GIFT_DOWNLOAD_TIME.addParams("giftid", String.valueOf(giftId));

        // realtime1 is the number of milliseconds elapsed since realStartTime, so a realStartTime
        // 1500 ms in the past gives "1500". A value of 0 or less leaves the param out.
        if (realStartTime > 0) {
            ApmDataEnum.APM_GIFT_DOWNLOAD_TIME.addParams("realtime1", String.valueOf((
                    System.currentTimeMillis() - realStartTime)));
        }

        // The error entry carrying the caller's errorCode is added only on failure. Successful
        // downloads have only the boolean result.
        if (!success) {
            ApmDataEnum.APM_GIFT_DOWNLOAD_TIME.addError("E4", "01", errorCode);
        }

        ApmDataEnum.APM_GIFT_DOWNLOAD_TIME.addParams("m_type", mType);

        // end() is called last, so every param and the error entry above are set before the record
        // is finished.
        ApmDataEnum.APM_GIFT_DOWNLOAD_TIME.end();
    }

    @Override
    public void reportDirSize(long size, int leaf, long exception) {
        // The record starts with a start time of 0. para holds EventManager's current state as
        // text, para1 and para2 hold leaf and exception, and the size is the record's long value.
        ApmDataEnum.APM_GIFT_RESOURCE_DIR_SIZE.startTimeConsuming(0);
        ApmDataEnum.APM_GIFT_RESOURCE_DIR_SIZE.addParams("para", "" + EventManager.getInstance().getState());
        ApmDataEnum.APM_GIFT_RESOURCE_DIR_SIZE.addParams("para1", String.valueOf(leaf));
        ApmDataEnum.APM_GIFT_RESOURCE_DIR_SIZE.addParams("para2", String.valueOf(exception));
        ApmStatisticsProxy.getInstance().addLongData(ApmDataEnum.APM_GIFT_RESOURCE_DIR_SIZE, size);
    }

    @Override
    public void onDownloadFailed(int resourceType, boolean hit, int key, String errorMsg) {

    }
}
