/*
 * Holds a code with an optional FilterParams.FilterData and exposes that data's strength,
 * smoothness and path fields as latitude, longitude and address.
 */
package com.zaltatro.common.geo;

import com.zaltatro.dorvatia.allinone.adapter.filter.FilterParams;

public class LocationInfo {
    private int code;

    public FilterParams.FilterData source;


    public LocationInfo(int errorCode, FilterParams.FilterData filterData) {
        code = errorCode;
        this.source = filterData;
    }

    public int getCode() {
        return code;
    }

    /**
     * Each getter falls back to 0 or an empty string when source is null.
     */
    public double getLatitude() {
        return source != null?source.strength:0;
    }

    public double getLongitude() {
        return source != null?source.smoothness:0;
    }

    public String getAddress() {
        return source != null?source.path:"";
    }
}
