package com.zaltatro.dorvatia.core.location.picker;

import com.zaltatro.dorvatia.core.location.entity.CityInfo;
import com.zaltatro.dorvatia.core.location.entity.ProvinceInfo;

/**
 * Hears the area picked in a LocationPicker: a province with one of its cities, or with the
 * whole-province entry (city code "-1") or no city when only the province was picked.
 */
public interface OnLocationPickListener {
    void onPicked(ProvinceInfo province, CityInfo city);
}
