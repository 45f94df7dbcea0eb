package com.zaltatro.dorvatia.core.location.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A province of the area picker: its area code and its name.
 */
public class ProvinceInfo implements BaseEntity {
    public String areaId = "";
    public String areaName = "";
}
