/*
 * Caches whether the user's rich value is shown, in a static flag loaded lazily from shared
 * preferences (default true) and written back on every change.
 */
package com.zaltatro.dorvatia.modul.setting.helper;

import android.util.Log;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

/**
 * 我的富豪值 隐私设置-是否显示富豪值
 */
public class RichLevelHelper {

    /**
     * 是否展示富豪值
     */
    private static boolean showRichValue = true;
    /**
     * 初始化标志
     */
    private static boolean richProgressInitialized = false;

    /**
     * The first call loads from storage and logs once; later calls return the cached flag, even if
     * storage changes elsewhere.
     */
    public static boolean getShowRichValue() {
        if (!richProgressInitialized) {
            Log.d("dev", "RichLevelHelper: isShowRichProgress: init");
            showRichValue = loadShowRichValue();
            richProgressInitialized = true;
        }
        return showRichValue;
    }

    public static void setShowRichValue(boolean enable) {
        showRichValue = enable;
        saveShowRichValue(showRichValue);
    }

    /**
     * Stored under the same key the loader reads, so the saved value is what a fresh process
     * loads.
     */
    private static void saveShowRichValue(boolean enable) {
        SpUtils.put(AppFacade.getContext(), "sp_key_show_rich_value", enable);
    }

    private static boolean loadShowRichValue() {
        return SpUtils.get(AppFacade.getContext(),
                "sp_key_show_rich_value",
                true);
    }
}
