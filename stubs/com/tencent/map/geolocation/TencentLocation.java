// Stand-in for Tencent location SDK (com.tencent.map.geolocation.TencentLocation).
package com.tencent.map.geolocation;

public interface TencentLocation {
    double getLatitude();

    double getLongitude();

    String getProvince();

    String getCity();

    String getCityPhoneCode();

    String getAddress();
}
