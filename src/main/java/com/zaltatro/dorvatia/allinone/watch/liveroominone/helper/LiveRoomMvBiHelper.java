package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Reports what the user does with the MV or replay a room plays: the page it happened on and
 * what was playing (MV type, where the play came from, playback type) go with each report.
 */
public class LiveRoomMvBiHelper {
    private static final String EVENT_SHARE = "fx_liveroom_mv_share_click";

    /** The page of the report; 1 is the offline room. */
    private final int page;
    private int mvTypeCode;
    private int playFrom;
    private int playbackType;

    public LiveRoomMvBiHelper(int page) {
        this.page = page;
    }

    public LiveRoomMvBiHelper setPlayInfo(int mvTypeCode, int playFrom, int playbackType) {
        this.mvTypeCode = mvTypeCode;
        this.playFrom = playFrom;
        this.playbackType = playbackType;
        return this;
    }

    /** The MV was shared to the channel of type shareType. */
    public void onShare(int shareType) {
        StatisticsEvents.onEvent(AppFacade.getContext(), EVENT_SHARE, String.valueOf(page),
                mvTypeCode + "#" + playFrom + "#" + playbackType, String.valueOf(shareType));
    }
}
