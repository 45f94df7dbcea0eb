package com.zaltatro.dorvatia.core.location.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A city of the area picker: the area code of its province, its name and its city code on the
 * map service (gaodeCode, "-1" or empty when the city is not a real selection).
 */
public class CityInfo implements BaseEntity {
    public String areaId = "";
    public String cityName = "";
    public String gaodeCode = "";
}
