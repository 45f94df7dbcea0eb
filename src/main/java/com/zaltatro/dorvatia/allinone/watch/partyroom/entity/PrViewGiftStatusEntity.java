package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * State of the viewer's free gift in a party room: whether it can be drawn now, the seconds until
 * it can, and the tips for the first entry of the day.
 */
public class PrViewGiftStatusEntity implements BaseEntity {
    public long orderId;
    public String giftLogo = "";
    public int countDownSeconds;
    public boolean dayFirstEnterRoom;
    public String dayFirstEnterRoomTips = "";
    public int canDrawGiftNow;
    public int userFirstFreeGift;

    public boolean isCanDrawGiftNow() {
        return canDrawGiftNow == 1;
    }

    public boolean isUserFirstFreeGift() {
        return userFirstFreeGift == 1;
    }
}
