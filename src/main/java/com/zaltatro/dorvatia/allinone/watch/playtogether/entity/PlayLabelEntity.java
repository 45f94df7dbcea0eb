package com.zaltatro.dorvatia.allinone.watch.playtogether.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.RoomScale;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One label of a room cover: a text, pictures, and the scale of the pictures.
 */
public class PlayLabelEntity implements BaseEntity {
    public String labelText = "";
    public String[] labelPicList;
    public RoomScale picScale;

    public List<String> getLabelPicList() {
        return labelPicList == null ? Collections.<String>emptyList() : Arrays.asList(labelPicList);
    }
}
