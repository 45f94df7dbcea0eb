package com.zaltatro.dorvatia.allinone.watch.livehall.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The place the server finds for a longitude and latitude: its formatted address and its
 * province, city and city code.
 */
public class GetCityInfoEntity implements BaseEntity {
    public String formatted_address;
    public AddressComponent addressComponent;

    public static class AddressComponent implements BaseEntity {
        public String province;
        public String city;
        public String citycode;

        @Override
        public String toString() {
            return "AddressComponent{province='" + province + "', city='" + city + "', citycode='" + citycode + "'}";
        }
    }

    @Override
    public String toString() {
        return "GetCityInfoEntity{formatted_address='" + formatted_address + "', addressComponent=" + addressComponent + "}";
    }
}
