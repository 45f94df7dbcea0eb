package com.zaltatro.dorvatia.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A category (label) a room is listed under: its id and name.
 */
public class CategoryEntity implements BaseEntity {

    public int cid;
    public String name = "";

    public int getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }
}
