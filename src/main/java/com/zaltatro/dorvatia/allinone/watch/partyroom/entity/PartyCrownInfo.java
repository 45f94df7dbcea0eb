package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One user of the crown vote list (PartyCrownListEntity.crownInfoVOList).
 */
public class PartyCrownInfo implements BaseEntity {
    public long kugouId;
    public long userId;
    public long crownVotes;
    public long time;
    public int nowCrownLevel;
    public String levelName = "";
}
