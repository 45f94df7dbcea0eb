package com.zaltatro.dorvatia.modul.mainframe.helper.style;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfigStore;

/**
 * The home page's style: the online config lists the ui types (comma separated) that the home
 * page shows in its own style.
 */
public class HomeStyleHelper {

    private static final String KEY_HOME_STYLE_UI_TYPES = "fx_home_style_ui_types";

    public static boolean isHomeStyleUiType(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        String types = RemoteConfigStore.getString(KEY_HOME_STYLE_UI_TYPES, "");
        if (TextUtils.isEmpty(types)) {
            return false;
        }
        for (String type : types.split(",")) {
            if (key.equals(type.trim())) {
                return true;
            }
        }
        return false;
    }
}
