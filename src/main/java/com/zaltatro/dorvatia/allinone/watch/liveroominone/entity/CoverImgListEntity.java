package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One cover of a star's cover list (a star may show up to two covers); imgPath is its picture, as
 * the single cover of the older answer is.
 */
public class CoverImgListEntity implements BaseEntity {
    public String imgPath = "";

    /** The picture of the cover at index, or "" when the list has no such cover. */
    public static String getCoverUrl(List<CoverImgListEntity> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return "";
        }
        CoverImgListEntity cover = list.get(index);
        return cover == null || cover.imgPath == null ? "" : cover.imgPath;
    }
}
