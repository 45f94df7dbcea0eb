package com.zaltatro.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One filter tag of the highlight video list: its id, shown name and how many videos carry it.
 * isSlelected marks the tag chosen in the filter bar.
 */
public class HighLightFilterItemEntity implements BaseEntity {
    private int tagId;
    private String tagName;
    private int count;
    public boolean isSlelected;

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public int getCount() {
        return count;
    }
}
