package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A flash picture shown in the party room after a gift animation lands: its type, picture and
 * how long it stays, in milliseconds.
 */
public class PartyFlashGiftInfo implements BaseEntity {
    public int type;
    public String imageUrl;
    public long duration;
}
