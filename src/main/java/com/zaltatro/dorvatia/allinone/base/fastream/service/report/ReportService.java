package com.zaltatro.dorvatia.allinone.base.fastream.service.report;

import com.zaltatro.dorvatia.allinone.base.fastream.log.StreamLogger;
import com.zaltatro.dorvatia.allinone.base.fastream.service.report.callback.ResultCallback;

/**
 * Reports the layout a player showed on its first render against the stream type (the layout the
 * stream service expected): the pair goes to the stream log, and the callback hears whether they
 * match (a hit).
 */
public class ReportService {
    private static final ReportService INSTANCE = new ReportService();

    public static ReportService getInstance() {
        return INSTANCE;
    }

    /** scene: where the player runs (1 a preview); it comes back to the callback as its type. */
    public void report(int entityId, int scene, int streamType, int layout, ResultCallback callback) {
        boolean hit = streamType == layout;
        StreamLogger.log(ReportService.class, "layout report entity=" + entityId + ",scene=" + scene
                + ",streamType=" + streamType + ",layout=" + layout + ",hit=" + hit);
        if (callback != null) {
            callback.onResult(entityId, hit, scene);
        }
    }
}
