package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A reward of a user changed (cmd 303901), with the tabs it shows on.
 */
public class RewardUpdateEntity implements BaseEntity {
    public long kugouId;
    public long rewardId;
    public int rewardType;
    public int msgType;
    public int[] tabIds;
}
