package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * Remote config of the right margin of chat notice rows: whether it is applied, and its size in dp.
 */
public class ChatMarginHelper {
    private static final FAConstantKey KEY_RIGHT_MARGIN_ENABLE = new FAConstantKey("fx_chat_msg_right_margin_enable", 0);
    private static final FAConstantKey KEY_RIGHT_MARGIN_DP = new FAConstantKey("fx_chat_msg_right_margin_dp", 10);

    public static boolean isEnabled() {
        return FAConstant.getIntConfig(KEY_RIGHT_MARGIN_ENABLE) == 1;
    }

    public static int getRightMarginDp() {
        return FAConstant.getIntConfig(KEY_RIGHT_MARGIN_DP);
    }
}
