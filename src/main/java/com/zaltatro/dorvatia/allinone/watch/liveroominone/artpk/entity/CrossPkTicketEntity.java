package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The tickets of a cross-platform PK (matchType 7): the PK (story) and its two stars, and the
 * tickets each side holds. The room's PK messages carry it to the blood bar.
 */
public class CrossPkTicketEntity implements BaseEntity {
    public int storyId;
    public long masterKugouId;
    public long competitorKugouId;
    public long masterTickets;
    public long competitorTickets;
}
