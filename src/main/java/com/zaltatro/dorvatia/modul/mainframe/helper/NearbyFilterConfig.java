package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.watch.livehall.location.LiveHallLocation;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LocationTask;

/**
 * Location filter of the nearby tab: the mode chosen (0 none, 1 a city, 2 a province) with the
 * chosen city's code, and the switch that makes "no filter" list the located city.
 */
public class NearbyFilterConfig {

    private static final FAConstantKey USE_LOCATED_CITY_KEY = new FAConstantKey("fx_nearby_filter_use_located_city", 0);

    private static volatile NearbyFilterConfig instance;

    private int locationMode;
    private String cityCode = "";

    public static NearbyFilterConfig getInstance() {
        if (instance == null) {
            synchronized (NearbyFilterConfig.class) {
                if (instance == null) {
                    instance = new NearbyFilterConfig();
                }
            }
        }
        return instance;
    }

    /** Config fx_nearby_filter_use_located_city, 1 = on. */
    public boolean useLocatedCity() {
        return FAConstant.getIntConfig(USE_LOCATED_CITY_KEY) == 1;
    }

    public synchronized void setLocation(int mode, String cityCode) {
        this.locationMode = mode;
        this.cityCode = cityCode == null ? "" : cityCode;
    }

    public synchronized void reset() {
        setLocation(0, "");
    }

    public synchronized boolean isCityFilterActive() {
        return locationMode == 1 && !TextUtils.isEmpty(cityCode);
    }

    /**
     * True when the chosen city is not the located one; false while there is no fix.
     */
    public synchronized boolean isOutOfCity() {
        if (!isCityFilterActive() || !PermissionHelper.hasLocationPermission(AppContextHolder.getContext())) {
            return false;
        }
        LocationTask.LocationInfo info = LiveHallLocation.getInstance(AppContextHolder.getContext()).getLocationInfo();
        if (info == null || TextUtils.isEmpty(info.citycode)) {
            return false;
        }
        return !cityCode.equals(info.citycode);
    }
}
