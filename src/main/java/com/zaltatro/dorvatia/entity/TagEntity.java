package com.zaltatro.dorvatia.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The label a room list item carries (its name and colour, as the server sends them).
 */
public class TagEntity implements BaseEntity {
    public String tagsName;
    public String tagsColor;
}
