package com.zaltatro.dorvatia.allinone.watch.starlight.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The star's best place on this week's star board: rank (below 1 when not on it) and the image
 * of the gift it holds the place with.
 */
public class WeekStarTitleEntity implements BaseEntity {
    private int rank;
    private String giftImg = "";

    public int getRank() {
        return rank;
    }

    public String getGiftImg() {
        return giftImg;
    }
}
