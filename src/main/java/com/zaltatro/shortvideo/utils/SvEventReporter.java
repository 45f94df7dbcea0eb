package com.zaltatro.shortvideo.utils;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.shortvideo.entity.RecordSession;

/**
 * Statistics of the short-video publish steps.
 */
public class SvEventReporter {

    private static final String EVENT_PRESS_PUBLISH = "fx_sv_publish_press";

    private SvEventReporter() {
    }

    /**
     * The publish button was pressed for the session. p1: how the video was made (2 uploaded,
     * 3 beat mode, 1 recorded); p2: its length in seconds.
     */
    public static void onEventPressPublish(RecordSession session) {
        if (session == null) {
            return;
        }
        String mode = session.isUploadMode() ? "2" : session.isBeatMode() ? "3" : "1";
        StatisticsEvents.onEvent(ApplicationController.getContext(), EVENT_PRESS_PUBLISH, mode,
                String.valueOf(session.getVideoDuration() / 1000));
    }
}
