/*
 * Serves the saved same-city selection by reading all five preference values into a static holder
 * on first use. Later calls are answered from memory. Only the city code and name are exposed.
 * Preference changes made after the first load are not picked up, because the cache is never
 * reset.
 */
package com.zaltatro.dorvatia.core.common.utils;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

public class SameCityCache {
    private static SameCityData cache;

    private static void load(Context context) {
        // The null check makes the preference reads happen once per class lifetime; SpUtils
        // supplies the given defaults for keys that were never saved.
        if (cache == null) {
            cache = new SameCityData();
            cache.selectType = SpUtils.get(context, "same_city_select_type", 0);
            cache.provinceId = SpUtils.get(context, "same_city_select_province_id", "");
            cache.provinceName = SpUtils.get(context, "same_city_select_province_name", "");
            cache.cityCode = SpUtils.get(context, "same_city_select_city_code", "");
            cache.cityName = SpUtils.get(context, "same_city_select_city_name", "");
        }

    }

    public static String getCityCode(Context context) {
        load(context);
        return cache.cityCode;
    }

    public static String getCityName(Context context) {
        load(context);
        return cache.cityName;
    }

    /**
     * Holds the five values read together in load.
     */
    private static class SameCityData {
        int selectType;
        String provinceId;
        String provinceName;
        String cityCode;
        String cityName;
    }
}
