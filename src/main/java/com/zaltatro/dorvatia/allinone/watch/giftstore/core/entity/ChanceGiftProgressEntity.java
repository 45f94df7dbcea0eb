package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Progress of the chance gift: in phase 1 the fill ratio (0..1); in phase 2 (burst) the seconds
 * left (localtime) of the burst's burstTotalTime seconds.
 */
public class ChanceGiftProgressEntity implements BaseEntity {
    public int phase;
    public float progress;
    public long localtime;
    public long burstTotalTime;
}
