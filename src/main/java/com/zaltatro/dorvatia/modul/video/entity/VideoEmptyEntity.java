package com.zaltatro.dorvatia.modul.video.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Placeholder row of a list with nothing to show; title is the text shown in its place.
 */
public class VideoEmptyEntity implements BaseEntity {

    private final String title;

    public VideoEmptyEntity(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
