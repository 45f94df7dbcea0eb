package com.zaltatro.dorvatia.virtualavatar.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Answer of the star cover log request: the cover the star last set (its image path) and the
 * server's result.
 */
public class VACoverResultEntity implements BaseEntity {

    public int result;
    public String imgPath = "";
}
