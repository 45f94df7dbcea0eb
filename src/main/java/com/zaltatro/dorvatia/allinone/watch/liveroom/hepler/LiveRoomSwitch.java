package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * Remote switch for the highlight filter bar on other users' spaces; off unless the config turns
 * it on.
 */
public class LiveRoomSwitch {

    private static final FAConstantKey fx_highlight_filter_enable = new FAConstantKey("fx_highlight_filter_enable", 0);

    public static boolean isEnabled() {
        return FAConstant.getIntConfig(fx_highlight_filter_enable) == 1;
    }
}
