package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.utils.SameCityCache;

/**
 * The same-city home tab (cId 1002) titled with the city's name: the name shown last is kept, and
 * the selected city (or "同城") stands in until one has been shown.
 */
public class HomeSpecialTabHelper {

    private static final String KEY_TAB_NAME = "home_same_city_tab_name";
    private static final String DEFAULT_NAME = "同城";

    private static final HomeSpecialTabHelper instance = new HomeSpecialTabHelper();

    public static HomeSpecialTabHelper getInstance() {
        return instance;
    }

    private HomeSpecialTabHelper() {
    }

    public boolean isEnabled() {
        return RemoteConfig.getHomeSameCityTabAbTest() == 1;
    }

    public String getSavedName() {
        return AppPrefs.getString(KEY_TAB_NAME, "");
    }

    public void saveName(String name) {
        AppPrefs.putString(KEY_TAB_NAME, name == null ? "" : name);
    }

    public String getDefaultName() {
        String city = SameCityCache.getCityName(ApplicationController.getContext());
        return TextUtils.isEmpty(city) ? DEFAULT_NAME : city;
    }
}
