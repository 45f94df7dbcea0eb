package com.zaltatro.dorvatia.allinone.watch.radio.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One radio of a user's radio list: the id its detail page is opened with, its name and cover.
 */
public class RadioEntity implements BaseEntity {
    public long radioId;
    public String radioName = "";
    public String cover = "";
}
