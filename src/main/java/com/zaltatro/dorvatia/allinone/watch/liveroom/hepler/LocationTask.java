package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The types of a location lookup of the live hall: where the user is, and the callbacks that
 * hear about it.
 */
public class LocationTask {

    /**
     * Where the user is: coordinates, province, city, the city code and the street address.
     * Stored as JSON in the location cache.
     */
    public static class LocationInfo implements BaseEntity, Cloneable {
        public double longitude;
        public double latitude;
        public String province;
        public String city;
        public String citycode;
        public String addStr;

        public LocationInfo() {
        }

        public LocationInfo(double longitude, double latitude, String province, String city, String citycode, String addStr) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.province = province;
            this.city = city;
            this.citycode = citycode;
            this.addStr = addStr;
        }

        @Override
        public LocationInfo clone() {
            return new LocationInfo(longitude, latitude, province, city, citycode, addStr);
        }

        @Override
        public String toString() {
            return "LocationInfo{longitude=" + longitude + ", latitude=" + latitude + ", province='" + province
                    + "', city='" + city + "', citycode='" + citycode + "', addStr='" + addStr + "'}";
        }
    }

    /**
     * Told when a lookup ends: the location found (null when it failed) and the reason code of
     * the result.
     */
    public interface LocationListener {
        void onLocated(LocationInfo info, int reason);
    }

    /** Told the location of the user and how precise it is (level). */
    public interface LocationCallback {
        void onLocationResult(LocationInfo info, int level);
    }
}
