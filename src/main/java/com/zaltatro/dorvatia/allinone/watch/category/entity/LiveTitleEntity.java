package com.zaltatro.dorvatia.allinone.watch.category.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.io.Serializable;

/**
 * A title (label) shown on a live room card: its text, type and id, the playback it points to and
 * the room it was issued for.
 */
public class LiveTitleEntity implements BaseEntity, Serializable {
    private String title = "";
    private int titleType;
    private String titleId = "";
    private long playbackId;
    private long enterRoomId;

    public String getTitle() {
        return title;
    }

    public int getTitleType() {
        return titleType;
    }

    public String getTitleId() {
        return titleId;
    }

    public long getPlaybackId() {
        return playbackId;
    }

    public long getEnterRoomId() {
        return enterRoomId;
    }
}
