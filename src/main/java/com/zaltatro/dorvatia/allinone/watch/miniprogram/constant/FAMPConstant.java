/*
 * Static helpers for mini-program code: two mode constants, the current real room id, and two
 * suffix lists read from string config. iniPlayer only calls CoreProvider.getProvider() and
 * ignores the result.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.constant;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

public class FAMPConstant {
    public static final int MODE_STAR = 0;
    public static final int MODE_USER = 1;

    public static void iniPlayer() {
        CoreProvider.getProvider();
    }

    public static int getRoomId() {
        return LiveRoomStateHelper.getRealRoomId();
    }

    public static String getMpLoadTypeNotFilterSuffixs() {
        return FAConstant.getStringConfig(FAConstantKey.fx_mp_load_type_not_filter_suffix);
    }

    public static String getMpNeedDecryptFileSuffixs() {
        return FAConstant.getStringConfig(FAConstantKey.fx_mp_load_path_decrypt_suffix);
    }
}
