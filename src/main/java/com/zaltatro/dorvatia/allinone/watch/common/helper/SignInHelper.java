package com.zaltatro.dorvatia.allinone.watch.common.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * The sign-in entry's switch for signed-out users, read from the online config (1 shows the entry).
 */
public class SignInHelper {

    private static final FAConstantKey KEY_SIGN_ENTRANCE = new FAConstantKey("fx_sign_in_entrance_enable", 0);

    public static boolean isSignEntranceEnabled() {
        return FAConstant.getIntConfig(KEY_SIGN_ENTRANCE) == 1;
    }
}
