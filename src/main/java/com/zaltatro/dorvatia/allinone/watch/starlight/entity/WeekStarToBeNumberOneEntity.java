package com.zaltatro.dorvatia.allinone.watch.starlight.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * What the star still needs to reach first place on the week star board: the gift to send, and
 * how many of it (needGiftNum) or how much score (needScore).
 */
public class WeekStarToBeNumberOneEntity implements BaseEntity {

    /** The gift that raises the star's place; isAlbum 1 marks an album gift. */
    public static class GiftInfoEntity implements BaseEntity {
        public int giftId;
        public long giftPrice;
        public String giftIcon = "";
        public int isAlbum;
    }

    public GiftInfoEntity giftInfo;
    public int needGiftNum;
    public int needScore;

    public GiftInfoEntity getGiftInfo() {
        return giftInfo;
    }

    public int getNeedGiftNum() {
        return needGiftNum;
    }

    public int getNeedScore() {
        return needScore;
    }
}
