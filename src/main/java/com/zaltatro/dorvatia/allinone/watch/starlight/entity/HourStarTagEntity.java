package com.zaltatro.dorvatia.allinone.watch.starlight.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The hourly rank tag of a star: the id of the area whose hourly rank the star is in.
 */
public class HourStarTagEntity implements BaseEntity {
    public int id;
}
