package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Answer of drawing the free gift: whether it was drawn and the tip to show.
 */
public class PrViewDrawGiftEntity implements BaseEntity {
    public boolean result;
    public String drawTips = "";
}
