package com.zaltatro.dorvatia.allinone.watch.musicblindbox.protocol;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The music blind box game running in the room for the user: how long the round lasts, how much
 * of it has been played, the countdown of the box and the picture of the prize item.
 */
public class MusicBlindBoxGameInfo implements BaseEntity {

    private long countDown;
    private long totalTime;
    private long playTime;
    private String itemImage = "";

    public long getCountDown() {
        return countDown;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public long getPlayTime() {
        return playTime;
    }

    public String getItemImage() {
        return itemImage;
    }

    @Override
    public String toString() {
        return "MusicBlindBoxGameInfo{countDown=" + countDown + ", totalTime=" + totalTime
                + ", playTime=" + playTime + ", itemImage=" + itemImage + "}";
    }
}
