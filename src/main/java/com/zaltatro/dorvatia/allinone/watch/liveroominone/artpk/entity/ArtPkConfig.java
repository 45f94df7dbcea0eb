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

    public boolean canShowBeforeEnd() {
        return canShowBeforeEnd == 1;
    }
}
