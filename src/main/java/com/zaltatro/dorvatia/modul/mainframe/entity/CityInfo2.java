package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LocationTask;

/**
 * The place the home list is filtered by: the chosen city and province codes, and the located
 * position when the user allowed locating.
 */
public class CityInfo2 implements BaseEntity {
    private String cityCode = "";
    private String provinceCode = "";
    private LocationTask.LocationInfo locationInfo;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public LocationTask.LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(LocationTask.LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    /** The located position (latitude, longitude); null while not located. */
    public LocationTask.LocationInfo getLocation() {
        return locationInfo;
    }
}
