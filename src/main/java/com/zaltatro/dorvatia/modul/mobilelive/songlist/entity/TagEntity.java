package com.zaltatro.dorvatia.modul.mobilelive.songlist.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A tag a song list can carry (e.g. a mood or a style).
 */
public class TagEntity implements BaseEntity {

    private int tagId;
    private String tagName;

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }
}
