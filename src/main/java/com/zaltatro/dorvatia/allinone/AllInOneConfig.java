package com.zaltatro.dorvatia.allinone;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * Switches of the all-in-one module that the remote config turns on.
 */
public class AllInOneConfig {

    private static final FAConstantKey USE_USER_KEY = new FAConstantKey("use_user_key", 1);

    /** Whether requests are keyed and signed with the user key (on unless the config turns it off: the host's
     * country, the other source, is always null). */
    public static boolean useUserKey() {
        return FAConstant.getIntConfig(USE_USER_KEY) == 1;
    }
}
