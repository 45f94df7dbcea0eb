package com.zaltatro.dorvatia.allinone.watch.kugoulive.core.apm;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;

/**
 * Starts and ends the timing and rate events of the live modules.
 */
public class ApmTimingHelper {

    public static void startTiming(ApmDataEnum dataEnum) {
        if (dataEnum != null) {
            dataEnum.startTimeConsuming();
        }
    }

    /** Ends the timing now, which sends it. */
    public static void endTiming(ApmDataEnum dataEnum) {
        if (dataEnum != null) {
            dataEnum.end();
        }
    }

    /** Ends the timing only when it was started and not yet sent. */
    public static void completeTiming(ApmDataEnum dataEnum) {
        if (dataEnum != null && dataEnum.isRunning()) {
            dataEnum.end();
        }
    }

    public static void startRate(ApmDataEnum dataEnum, boolean success) {
        if (dataEnum != null) {
            dataEnum.startRate(success);
        }
    }

    /**
     * Sends the rate event with the outcome of the step: a step with a non-zero return code marks
     * the event failed with that error type, position and code.
     */
    public static void reportRate(ApmDataEnum dataEnum, ApmRateStep rateStep) {
        if (dataEnum == null) {
            return;
        }
        if (rateStep != null && !rateStep.isSuccess()) {
            dataEnum.addError(rateStep.getStep(), rateStep.getRate(), rateStep.getRetCode());
        }
        dataEnum.end();
    }
}
