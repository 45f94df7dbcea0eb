package com.zaltatro.dorvatia.allinone.watch.starlight.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * An area of the hourly rank: its id (ids from 1000 up are the special, non-province areas) and
 * its name.
 */
public class AreaEntity implements BaseEntity {
    private int areaId;
    private String areaName;

    public int getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    /**
     * The name as a label shows it: never null.
     */
    public String getFormatAreaName() {
        return areaName == null ? "" : areaName;
    }
}
