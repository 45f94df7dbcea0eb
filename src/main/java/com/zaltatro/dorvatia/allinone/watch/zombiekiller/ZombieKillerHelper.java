package com.zaltatro.dorvatia.allinone.watch.zombiekiller;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * Gates of the zombie killer game (the plant-zombies mini game) in the live room. The game is on
 * while its app id is configured; it is a viewer feature, so the anchor side is left out.
 */
public final class ZombieKillerHelper {

    private static final String TAG = "ZombieKiller";

    private ZombieKillerHelper() {
    }

    /** The game is configured (its app id is set). */
    public static boolean isEnabled() {
        return !TextUtils.isEmpty(FAConstant.getPlantZombiesAppId());
    }

    /** The game is configured and the user is a viewer, not the anchor. */
    public static boolean isEnabled(boolean isAnchor) {
        return !isAnchor && isEnabled();
    }

    /** The zombie killer badge of a viewer in the chat. */
    public static boolean isIconEnabled() {
        return isEnabled(false);
    }

    /** Game notifications may be shown on some day at all (a positive daily limit). */
    public static boolean isNotifyEnabled() {
        return isEnabled() && FAConstant.getIntConfig(FAConstantKey.fx_zombie_killer_notify_msg_all_max_show_count_one_day) > 0;
    }

    public static boolean isNotifyEnabledFor(boolean isAnchor) {
        return !isAnchor && isNotifyEnabled();
    }

    public static void log(String msg) {
        AppLog.debug(TAG, msg);
    }
}
