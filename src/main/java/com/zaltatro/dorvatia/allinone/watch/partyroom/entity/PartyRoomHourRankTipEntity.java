package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Headline about a user's hourly rank; showTime in seconds.
 */
public class PartyRoomHourRankTipEntity implements BaseEntity {
    private int roomId;
    private String headline = "";
    private String userLogo = "";
    private int showTime;

    public int getRoomId() {
        return roomId;
    }

    public String getHeadline() {
        return headline;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public int getShowTime() {
        return showTime;
    }

    /**
     * Nothing to show without a headline or a show time.
     */
    public boolean isInvalidData() {
        return TextUtils.isEmpty(headline) || showTime <= 0;
    }
}
