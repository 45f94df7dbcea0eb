package com.zaltatro.dorvatia.allinone.watch.report.replay;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Reports the plays of replays and MVs: the start of a play (with the position it starts from)
 * and then its end.
 */
public final class ReplayReporter {
    private static final String EVENT_PLAY = "fx_replay_play_start";
    private static final String EVENT_END = "fx_replay_play_end";

    /** The play last started; its end is reported for it. */
    private static PlayRecord lastRecord;

    private ReplayReporter() {
    }

    /** One play of a replay or MV. */
    public static class PlayRecord {
        public String mvId;
        public long roomId;
        /** Where it was played, e.g. "offlineLive". */
        public String source;
        /** Milliseconds already played when the play (re)starts. */
        public long playDuration;
    }

    public static void report(PlayRecord record) {
        if (record == null) {
            return;
        }
        lastRecord = record;
        StatisticsEvents.onEvent(AppFacade.getContext(), EVENT_PLAY, record.mvId,
                String.valueOf(record.roomId), record.source + "#" + record.playDuration);
    }

    /** The play last started has ended; reported once for it. */
    public static void reportEnd() {
        PlayRecord record = lastRecord;
        if (record == null) {
            return;
        }
        lastRecord = null;
        StatisticsEvents.onEvent(AppFacade.getContext(), EVENT_END, record.mvId, String.valueOf(record.roomId), record.source);
    }
}
