package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Headline about a crown won in a party room; showTime in seconds.
 */
public class PartyRoomCrownHeadLineEntity implements BaseEntity {
    private int roomId;
    private String headline = "";
    private int showTime;

    public int getRoomId() {
        return roomId;
    }

    public String getHeadline() {
        return headline;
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
