package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A wealth-god (lucky coin) gift shown as a pendant: who sent which gift to whom, in which room,
 * and the state of the coin rob.
 */
public class WealthGodDetailNewEntity implements BaseEntity {
    /** 1 for a gift sent in another room. */
    public int type;
    public int roomId;
    public long giftId;
    public String giftName = "";
    public String giftSenderNickName = "";
    public String giftSenderLogo = "";
    public long giftSenderKugouId;
    public String receiverName = "";
    public String luckyToken = "";
    /** Coins in the gift, and the start and end of the rob time. */
    public long coinSum;
    public long startTime;
    public long grabTime;
    /** The rob button's state: 0 not robbed, 1 robbed coins, 2 robbed none, 3 none shown, 4 no coins at all. */
    public int robStateFlag;
    public boolean robbingCoinSmooth;
    /** 0 while the coins can still be robbed. */
    public int state;
    public boolean hadClick;
    public String uniqid = "";

    /**
     * The answer to one rob: the token of the gift robbed and the coins won.
     */
    public static class OneLucyCoinInfo implements BaseEntity {
        public String luckyToken = "";
    /** Coins in the gift, and the start and end of the rob time. */
    public long coinSum;
    public long startTime;
    public long grabTime;
    /** The rob button's state: 0 not robbed, 1 robbed coins, 2 robbed none, 3 none shown, 4 no coins at all. */
    public int robStateFlag;
    public boolean robbingCoinSmooth;
        public long coin;
    }
}
