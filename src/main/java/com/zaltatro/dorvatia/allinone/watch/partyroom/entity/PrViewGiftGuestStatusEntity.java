package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The free gift state a guest sees: the gift's picture and a tip.
 */
public class PrViewGiftGuestStatusEntity implements BaseEntity {
    public String giftLogo = "";
    public String tips = "";
}
