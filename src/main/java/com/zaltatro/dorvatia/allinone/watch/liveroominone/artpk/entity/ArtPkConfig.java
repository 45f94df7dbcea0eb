package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Configuration of an art PK module, as the PK config request returns it.
 */
public class ArtPkConfig implements BaseEntity {
    /** Longest time in seconds that matching an opponent may take. */
    public int matchMaxDuration;
    /** 1 when the PK may be ended before its time is up. */
    public int canShowBeforeEnd;
    public ArtPkInfo.StageDetailDto stageDetailDto;
    /** Heartbeat rules of a cross PK. */
    public HeartBeat heartBeat;

    public boolean canShowBeforeEnd() {
        return canShowBeforeEnd == 1;
    }

    public static class HeartBeat implements BaseEntity {
        /** Seconds to wait before the next heartbeat check. */
        public int minContinueSeconds;
        /** Channel that the heartbeat is checked on; 2 and 3 also check on socket heartbeats. */
        public int checkChannel;

        public int getMinTime() {
            return minContinueSeconds;
        }
    }
}
