package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The first-meeting gift offer of a room: a gift sold cheaply for a limited time, shown as a
 * pendant on the gift entry.
 */
public class FirstMeeetEntity implements BaseEntity {
    public int giftId;
    /** Price during the offer, in star coins. */
    public int cost;
    /** Normal price, in star coins. */
    public int price;
    /** Seconds the offer lasts. */
    public int countDown;
    /** Seconds before the offer may show again. */
    public int countDownColdTime;
    /** Server time in milliseconds when the offer was answered. */
    public long serverTime;
    public boolean everRecharge;
    public boolean rechargeBagQualify;
    public boolean showPendant;
    public String picUrl;
    public String pendantPicV2;
    public String noGiftPendantPic;
    public String popWindowUrl;
}
