package com.zaltatro.dorvatia.allinone.watch.starlight.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The star's place on the hour board and what it takes to climb: needNum of the gift in
 * giftInfo.
 */
public class HourListRankAndDiffInfoEntity implements BaseEntity {

    /** The gift to send; isAlbum 1 marks an album gift. */
    public static class GiftInfo implements BaseEntity {
        public int giftId;
        public long giftPrice;
        public String giftIcon = "";
        public int isAlbum;
    }

    public GiftInfo giftInfo;
    public int needNum;
}
