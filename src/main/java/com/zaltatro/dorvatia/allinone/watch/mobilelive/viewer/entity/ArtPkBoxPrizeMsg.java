package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A user won prizes from the art-PK treasure box (box 1 the small one, 2 the big one).
 */
public class ArtPkBoxPrizeMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String nickName = "";
        public int boxId;
        /** Empty when the box's name follows from {@link #boxId}. */
        public String boxName = "";
        public List<ArtPkBoxPriceEntity> giftList;
    }

    /** One prize of the box: a gift and its number, or a number of days (numType 2). */
    public static class ArtPkBoxPriceEntity implements BaseEntity {
        public String giftName = "";
        public String giftIcon = "";
        public int giftNum;
        public int numType;
    }
}
