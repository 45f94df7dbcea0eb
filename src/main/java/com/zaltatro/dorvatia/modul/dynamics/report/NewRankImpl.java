package com.zaltatro.dorvatia.modul.dynamics.report;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Reports a step of the material upload that a web page starts (the "upload chosen material"
 * command): the step's code goes with the event as its tag.
 */
public final class NewRankImpl {

    static final String EVENT_UPLOAD_CHOOSE_MATERIAL = "fx_dynamics_upload_choose_material";

    private NewRankImpl() {
    }

    public static void report(String step) {
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), EVENT_UPLOAD_CHOOSE_MATERIAL, step);
    }
}
