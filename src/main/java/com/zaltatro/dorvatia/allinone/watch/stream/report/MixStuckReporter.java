/*
 * Reports playback stalls in a mixed stream as an APM rate event. The report runs inside the
 * RoomStatusCache callback, so it is sent only for a room id that parses to a positive number. It
 * is sent right away when that room is cached, or otherwise when room status, close or error comes
 * back.
 */
package com.zaltatro.dorvatia.allinone.watch.stream.report;

import com.zaltatro.dorvatia.allinone.base.fastream.entity.report.StreamReportEntity;
import com.zaltatro.dorvatia.allinone.base.fastream.service.session.SessionController;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.stream.service.RoomStatusCache;

/**
 * Built by StreamServiceFactory, which shares its room cache with the other reporters.
 */
public class MixStuckReporter implements SessionController.MixStuckCallback {

    private RoomStatusCache roomCache;

    public MixStuckReporter(RoomStatusCache roomCache) {
        this.roomCache = roomCache;
    }

    @Override
    public void onStuck(final StreamReportEntity entity) {
        roomCache.loadRoom(entity.roomId, new RoomStatusCache.RoomInfoCallback() {
            @Override
            public void onResult(String roomInfo, int clientType) {
                AppLog.d("FAStreamReporter", "FAStreamVideoMixStuckTracker typeid=111784 " + ",M_TPYE=" + entity.mType + ",ROOM_ID=" + entity.roomId + ",REALTIME1=" + entity.realtime + ",STY=" + entity.sty + ",BUF_CNT=" + entity.bufCnt + ",SBR=" + entity.sbr);

                // Opens the rate event, adds the stall fields from the entity, then ends it, all
                // in one callback.
                ApmDataEnum.APM_MIX_SEI_STUCK_PLAY.startRate(true);
                ApmDataEnum.APM_MIX_SEI_STUCK_PLAY.addParams("m_type", entity.mType);
                ApmDataEnum.APM_MIX_SEI_STUCK_PLAY.addParams("room_id", entity.roomId);
                ApmDataEnum.APM_MIX_SEI_STUCK_PLAY.addParams("realtime1", entity.realtime);
                ApmDataEnum.APM_MIX_SEI_STUCK_PLAY.addParams("sty", entity.sty);
                ApmDataEnum.APM_MIX_SEI_STUCK_PLAY.addParams("buf_cnt", entity.bufCnt);
                ApmDataEnum.APM_MIX_SEI_STUCK_PLAY.addParams("sbr", entity.sbr);

                ApmDataEnum.APM_MIX_SEI_STUCK_PLAY.end();
            }
        });
    }
}
