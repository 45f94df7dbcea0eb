/*
 * Builds gift events from ranking data. Four static factories turn week-star, week-star rank,
 * gift-list and hour-rank entities into a FastGiftInfo plus a needed count. Each factory returns
 * null when its source, or the nested gift info it needs, is missing. All of them funnel into the
 * one constructor with isFree false. Only fromHourRank passes a target; the others leave it null.
 * isNumberOne, album, giftList, hourRank and rankNum are left for callers to assign, and timestamp
 * is reached only through its setter and getter.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.FastGiftInfo;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.HourListRankAndDiffInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarSpokesEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarToBeNumberOneEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class StarGiftEvent implements BaseMarker {

    /**
     * Defaults to true, and no constructor or factory changes it.
     */
    public boolean enabled = true;

    public GiftTarget target;

    public FastGiftInfo gift;

    public long count;

    public boolean isFree;

    public boolean isNumberOne;

    public boolean album;

    /**
     * Every factory passes GlobalUser.getAccountId() into this slot.
     */
    public long expireTime;

    public GiftListInfo.GiftList giftList;

    public int hourRank;

    public int rankNum;

    private long timestamp;

    public StarGiftEvent(GiftTarget target, FastGiftInfo gift, int count, boolean isFree, long expireTime) {
        this.target = target;
        this.gift = gift;
        this.count = count;
        this.isFree = isFree;
        this.expireTime = expireTime;
    }

    public static StarGiftEvent fromWeekStarNumberOne(WeekStarToBeNumberOneEntity info) {
        if (info == null)
            return null;
        WeekStarToBeNumberOneEntity.GiftInfoEntity giftInfo = info.getGiftInfo();
        if (giftInfo == null)
            return null;
        // The count depends on a feature switch. With the new week rank enabled it is the gift
        // number needed, otherwise the score needed. For example, needGiftNum 5 and needScore 500
        // give 5 or 500.
        int count = FAConstant.isNewWeekRankEnabled() ? info.getNeedGiftNum() : info.getNeedScore();
        FastGiftInfo giftInfo2 = new FastGiftInfo(giftInfo.giftId, giftInfo.giftPrice, false, giftInfo.giftIcon);
        // Source entities store the album flag as an int, so only exactly 1 gives true; 0 or any
        // other value gives false.
        giftInfo2.isAlbum = giftInfo.isAlbum == 1;
        return new StarGiftEvent(null, giftInfo2, count, false, GlobalUser.getAccountId());
    }

    public static StarGiftEvent fromWeekStarRank(WeekStarSpokesEntity.CurrentRank info) {
        if (info == null)
            return null;
        WeekStarToBeNumberOneEntity.GiftInfoEntity giftInfo = info.giftInfo;
        if (giftInfo == null)
            return null;
        // Unlike fromWeekStarNumberOne, this takes needGiftNum directly with no feature-switch
        // check.
        int count = info.needGiftNum;
        FastGiftInfo giftInfo2 = new FastGiftInfo(giftInfo.giftId, giftInfo.giftPrice, false, giftInfo.giftIcon);
        giftInfo2.isAlbum = giftInfo.isAlbum == 1;
        return new StarGiftEvent(null, giftInfo2, count, false, GlobalUser.getAccountId());
    }

    public static StarGiftEvent fromGiftList(GiftListInfo.GiftList giftInfo, int count) {
        if (giftInfo == null)
            return null;
        // Only one null check is needed because the gift data is the argument itself; isAlbum is
        // not set here, mobileImage serves as the icon, and count comes from the caller.
        FastGiftInfo giftInfo2 = new FastGiftInfo(giftInfo.id, giftInfo.price, false, giftInfo.mobileImage);
        return new StarGiftEvent(null, giftInfo2, count, false, GlobalUser.getAccountId());
    }

    public static StarGiftEvent fromHourRank(HourListRankAndDiffInfoEntity info, GiftTarget target) {
        if (info == null)
            return null;
        HourListRankAndDiffInfoEntity.GiftInfo giftInfo = info.giftInfo;
        if (giftInfo == null)
            return null;
        int count = info.needNum;
        FastGiftInfo giftInfo2 = new FastGiftInfo(giftInfo.giftId, giftInfo.giftPrice, false, giftInfo.giftIcon);
        giftInfo2.isAlbum = giftInfo.isAlbum == 1;
        // This is the only factory that forwards a caller-supplied target, which may itself be
        // null.
        return new StarGiftEvent(target, giftInfo2, count, false, GlobalUser.getAccountId());
    }

    /**
     * The constructor never sets timestamp, so it stays 0 until this setter is called.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    public long getTimestamp() {
        return timestamp;
    }
}
