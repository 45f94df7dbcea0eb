package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;

/**
 * Title bar icons follow the room theme: a dark theme (night mode or a dark room theme) takes the
 * light icons.
 */
public class ViewerThemeHelper {

    public static boolean useLightIcon() {
        return NightModeManager.getInstance().isNightMode() || LiveRoomInOneStaticCache.isDarkTheme();
    }
}
