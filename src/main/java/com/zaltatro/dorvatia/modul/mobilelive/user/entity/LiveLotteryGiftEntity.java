/*
 * Holds a list of award gifts, each with a numeric id, category and price plus a name and picture
 * URL.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class LiveLotteryGiftEntity implements BaseEntity {
    /**
     * Starts as an empty list rather than null, so it can be iterated before anything is assigned.
     */
    public List<AwardGift> awardGifts = new ArrayList<>(0);

    public static class AwardGift implements BaseEntity {
        public int awardGiftId;
        public int awardGiftCategory;
        public int awardGiftPrice;
        public String awardGiftName = "";
        public String awardGiftPicUrl = "";
    }
}
