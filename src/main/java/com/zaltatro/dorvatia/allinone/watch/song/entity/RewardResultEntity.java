package com.zaltatro.dorvatia.allinone.watch.song.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The result of a reward to a song order: the order's rank after the reward.
 */
public class RewardResultEntity implements BaseEntity {
    public long currentRank;
}
