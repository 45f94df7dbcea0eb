package com.zaltatro.dorvatia.core.location.picker;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LocationTask;
import com.zaltatro.dorvatia.allinone.watch.livehall.location.LiveHallLocation;
import com.zaltatro.dorvatia.core.location.entity.CityInfo;
import com.zaltatro.dorvatia.core.location.entity.ProvinceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The areas the pickers offer. The app holds no list of provinces and cities, so these are the
 * areas the location gives: the located province and, under it, the whole province (city code
 * "-1") and the located city. The province's area code is the city's Gaode area code with its
 * last four digits zeroed (440305 gives 440000). Nothing is offered before a location is known.
 */
public class LocationAreas {

    public static final String WHOLE_PROVINCE_CODE = "-1";

    private final ProvinceInfo province;
    private final CityInfo city;

    private LocationAreas(ProvinceInfo province, CityInfo city) {
        this.province = province;
        this.city = city;
    }

    /** Reads the current location (null without location permission or a fix). */
    public static LocationAreas fromLocation(Context context) {
        LocationTask.LocationInfo info = LiveHallLocation.getInstance(context).getLocationInfo();
        if (info == null || TextUtils.isEmpty(info.citycode) || info.citycode.length() < 2) {
            return new LocationAreas(null, null);
        }
        ProvinceInfo province = new ProvinceInfo();
        province.areaId = info.citycode.substring(0, 2) + "0000";
        province.areaName = TextUtils.isEmpty(info.province) ? "" : info.province;
        CityInfo city = new CityInfo();
        city.areaId = province.areaId;
        city.cityName = TextUtils.isEmpty(info.city) ? "" : info.city;
        city.gaodeCode = info.citycode;
        return new LocationAreas(province, city);
    }

    public List<ProvinceInfo> getProvinces() {
        List<ProvinceInfo> list = new ArrayList<>();
        if (province != null) {
            list.add(province);
        }
        return list;
    }

    /** The cities of the province areaId, led by the whole-province entry named after it. */
    public List<CityInfo> getCities(String areaId) {
        List<CityInfo> list = new ArrayList<>();
        if (province == null || !province.areaId.equals(areaId)) {
            return list;
        }
        CityInfo whole = new CityInfo();
        whole.areaId = province.areaId;
        whole.cityName = province.areaName;
        whole.gaodeCode = WHOLE_PROVINCE_CODE;
        list.add(whole);
        list.add(city);
        return list;
    }

    /** The cities of every province, without the whole-province entries. */
    public List<CityInfo> getAllCities() {
        List<CityInfo> list = new ArrayList<>();
        if (city != null) {
            list.add(city);
        }
        return list;
    }
}
