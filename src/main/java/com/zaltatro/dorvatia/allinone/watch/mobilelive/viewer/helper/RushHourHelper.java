package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * Whether the rush-hour rank scheme runs: while its switch is on, the rush-hour messages come
 * with the scheme's socket cmds (301412, 301413) instead of the older ones (301403, 301405).
 */
public class RushHourHelper {

    /**
     * @param defaultValue the answer while the switch has no configured value
     */
    public static boolean isSchemeRunning(boolean defaultValue) {
        FAConstantKey key = new FAConstantKey("fx_liveroom_rush_hour_scheme_enable", defaultValue ? 1 : 0);
        return FAConstant.getIntConfig(key) == 1;
    }
}
