package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One gift of the party room's week gift list; the gift store badges the gifts with these ids.
 */
public class PartyWeekGitEntity implements BaseEntity {
    public int giftId;
}
