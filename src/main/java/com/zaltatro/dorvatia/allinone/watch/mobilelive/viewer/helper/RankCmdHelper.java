package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * Which socket cmd carries the hour-rank updates: the new rank cmd is used when its switch is on.
 */
public class RankCmdHelper {

    /**
     * @param defaultValue the answer while the switch has no configured value
     */
    public static boolean useNewRankCmd(boolean defaultValue) {
        FAConstantKey key = new FAConstantKey("fx_liveroom_new_rank_cmd_enable", defaultValue ? 1 : 0);
        return FAConstant.getIntConfig(key) == 1;
    }
}
