package com.zaltatro.dorvatia.allinone.watch.category.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One icon at the bottom left of a room cover, by the business it stands for ("pk", "red",
 * "lottery", ...): its image url and the smaller image for the mini cover.
 */
public class LeftBottomIconsEntity implements BaseEntity {
    public String business = "";
    public String url = "";
    public String miniUrl = "";
}
