package com.zaltatro.dorvatia.modul.video.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One of the titles a live star shows on the video entrance. A positive playbackId leads to that
 * playback instead of the live room.
 */
public class ShowTitle implements BaseEntity {

    private int titleType;
    private String titleId;
    private String title;
    private long playbackId;

    public int getTitleType() {
        return titleType;
    }

    public String getTitleId() {
        return titleId;
    }

    public String getTitle() {
        return title;
    }

    public long getPlaybackId() {
        return playbackId;
    }
}
