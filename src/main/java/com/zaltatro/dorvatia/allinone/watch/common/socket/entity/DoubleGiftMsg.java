package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The user's own gift combo (the "send again" button): the gift last sent, how many at a time
 * (giftNum) and how many times in a row (comboSum), and whether it was an album gift.
 */
public class DoubleGiftMsg implements BaseEntity {

    public Content content;

    public static class Content implements BaseEntity {
        public int giftId;
        public String giftName = "";
        public String giftImage = "";
        public String image = "";
        public String mobileImage = "";
        /** The price of one gift as the server sends it (a number in text). */
        public String price = "";
        public int giftNum;
        public int num;
        public int comboSum;
        public int specialType;
        public int showInNewVer;
        public String makeId = "";
        public String sendResultGlobalId = "";
        public boolean isAllIn;
        public boolean isFromContinuousGift;
        public boolean isFromStoreHouse;
        /** 1 an album gift; 2 and 3 the anchor's own album. */
        public int isAlbum;
        public long albumId;

        public boolean isAnchorAlbum() {
            return isAlbum == 2 || isAlbum == 3;
        }
    }
}
