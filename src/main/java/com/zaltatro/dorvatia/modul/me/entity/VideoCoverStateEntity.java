package com.zaltatro.dorvatia.modul.me.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Cover review state of one short video, keyed by its id.
 */
public class VideoCoverStateEntity implements BaseEntity {

    private String shortVideoId;

    public String getShortVideoId() {
        return shortVideoId;
    }
}
