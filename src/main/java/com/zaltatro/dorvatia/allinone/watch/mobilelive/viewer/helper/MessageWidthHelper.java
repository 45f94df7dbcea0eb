package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * Remote config of the chat message width: whether rows are limited to the screen width less a
 * reserved width, and that reserved width in dp.
 */
public class MessageWidthHelper {
    private static final FAConstantKey KEY_WIDTH_LIMIT_ENABLE = new FAConstantKey("fx_chat_msg_width_limit_enable", 0);
    private static final FAConstantKey KEY_RESERVED_WIDTH_DP = new FAConstantKey("fx_chat_msg_reserved_width_dp", 0);

    public static boolean isWidthLimited() {
        return FAConstant.getIntConfig(KEY_WIDTH_LIMIT_ENABLE) == 1;
    }

    public static int getReservedWidth() {
        return FAConstant.getIntConfig(KEY_RESERVED_WIDTH_DP);
    }
}
