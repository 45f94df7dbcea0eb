/*
 * Shared static helpers that route gift performance data to ApmTimingHelper, plus a singleton that
 * holds two ApmReporter instances. finishTiming adds params and then ends timing on a key.
 * reportSequence completes the time key, starts the rate key, adds params to it, and then reports
 * the step. As a result, params land on the rate record before it is reported.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.core.apm;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.core.apm.ApmRateStep;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.core.apm.ApmTimingHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

public class GiftApmManager {
    /**
     * Both reporter fields are public and volatile, so a write from one thread is visible to
     * readers on other threads. Each field starts with its own new instance.
     */
    public volatile ApmReporter realReporter = new DefaultApmReporter();
    public volatile ApmReporter noOpReporter = new NoOpApmReporter();

    private GiftApmManager() {
    }

    public static final GiftApmManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The caller's params are added first. The tab tag is added only when params is non-empty, and
     * a shown PK gift ("5") takes precedence over clan PK chat text ("6"). A null or empty array
     * adds nothing at all.
     */
    public static void addParams(ApmDataEnum dataEnum, ApmParam... params) {
        if (params != null && params.length > 0) {
            for (ApmParam param : params) {
                dataEnum.addParams(param.getKey(), param.getValue());
            }

            if (LiveRoomInOneStaticCache.isPkGiftShown()) {
                dataEnum.addParams("tab", "5");
            } else if (LiveRoomInOneStaticCache.getClanPkChatText()) {
                dataEnum.addParams("tab", "6");
            }

        }
    }

    public static void startTiming(ApmDataEnum dataEnum) {
        ApmTimingHelper.startTiming(dataEnum);
    }

    /**
     * Params must be added before endTiming so they belong to the record being ended.
     */
    public static void finishTiming(ApmDataEnum dataEnum, ApmParam... params) {
        addParams(dataEnum, params);
        ApmTimingHelper.endTiming(dataEnum);
    }

    public static void reportSequence(ApmDataEnum completeTimeSecName, ApmDataEnum rateStepSecName, ApmRateStep rateStep,
            ApmParam... params) {
        ApmTimingHelper.completeTiming(completeTimeSecName);
        ApmTimingHelper.startRate(rateStepSecName, false);
        addParams(rateStepSecName, params);
        ApmTimingHelper.reportRate(rateStepSecName, rateStep);
    }

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, and JVM
     * class initialization makes that happen exactly once.
     */
    private static class InstanceHolder {
        private static final GiftApmManager instance = new GiftApmManager();
    }
}
