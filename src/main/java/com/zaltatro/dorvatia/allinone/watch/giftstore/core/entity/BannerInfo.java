package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Posted on the event bus when a banner restyles a gift: the gift's id and the icon it shows
 * from now on.
 */
public class BannerInfo implements BaseEntity {
    public int giftId;
    public String giftIcon;

    public BannerInfo(int giftId, String giftIcon) {
        this.giftId = giftId;
        this.giftIcon = giftIcon;
    }
}
