package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The room's place on the hour ranking: its rank in its area (or the whole country), the gap to
 * the room above, and the time left in the current hour.
 */
public class HourRankingInfo implements BaseEntity {
    public static final String COUNTRY_AREA_NAME = "全国";

    public int rank;
    public int areaId;
    public String areaName = "";
    /** Coins still needed to pass the room ranked above. */
    public long disparity;
    public long remainTime;
    public long totalTime;
    public int isShow;
    /** 1 while the entrance shows the current hour's special state, 0 in the normal state. */
    public int entranceState;

    public int curHourEntranceState() {
        return entranceState;
    }

    public void setNormalState() {
        entranceState = 0;
    }

    /**
     * Takes over the ranking values of a newer message while keeping this entity's entrance
     * state; the area is kept when the message names none.
     */
    public void setCommonEntity(HourRankingInfo other) {
        if (other == null) {
            return;
        }
        rank = other.rank;
        disparity = other.disparity;
        remainTime = other.remainTime;
        totalTime = other.totalTime;
        isShow = other.isShow;
        if (other.areaId > 0 || !TextUtils.isEmpty(other.areaName)) {
            areaId = other.areaId;
            areaName = other.areaName;
        }
    }

    public boolean isShowingCountryRank() {
        return areaId <= 0 || TextUtils.isEmpty(areaName) || COUNTRY_AREA_NAME.equals(areaName);
    }

    public String getRankingContent() {
        return getRankingContent(false);
    }

    public String getRankingContent(boolean kumaoRank) {
        String title = kumaoRank ? "小时榜" : (isShowingCountryRank() ? COUNTRY_AREA_NAME : areaName) + "小时榜";
        return rank > 0 ? title + "第" + rank + "名" : title + "未上榜";
    }

    public String getDisparity(boolean kumaoRank) {
        return "距上一名" + disparity + (kumaoRank ? "酷币" : "星币");
    }
}
