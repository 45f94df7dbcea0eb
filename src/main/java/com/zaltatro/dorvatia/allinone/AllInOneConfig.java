package com.zaltatro.dorvatia.allinone;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * Switches of the all-in-one module that the remote config turns on.
 */
public class AllInOneConfig {

    private static final FAConstantKey USE_USER_KEY = new FAConstantKey("use_user_key", 0);

    /** Whether requests are keyed and signed with the user key instead of the host's own values. */
    public static boolean useUserKey() {
        return FAConstant.getIntConfig(USE_USER_KEY) == 1;
    }
}
