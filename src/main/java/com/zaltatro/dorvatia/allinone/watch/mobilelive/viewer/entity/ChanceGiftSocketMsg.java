package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

/**
 * A user won a gift by chance when sending another one; isHeadAward marks the top prize.
 */
public class ChanceGiftSocketMsg extends MobileSocketEntity {
    public int sendGiftId;
    public String sendGiftName = "";
    public String userName = "";
    public String giftName = "";
    public String giftUrl = "";
    public int giftNum;
    public boolean isHeadAward;
}
