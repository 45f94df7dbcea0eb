package com.zaltatro.dorvatia.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The boss team's packet that a chat line's boss icon carries: the boss group it belongs to.
 */
public class TeamPacketEntity implements BaseEntity {
    public long bossGroupId;
}
