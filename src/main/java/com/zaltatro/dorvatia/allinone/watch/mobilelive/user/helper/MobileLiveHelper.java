package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * Remote switches of the star's public screen (the chat panel the star slides open in the room):
 * whether it is on, and whether it offers the filter that shows chat messages only.
 */
public final class MobileLiveHelper {

    private static final FAConstantKey KEY_FILTER_CHAT_ENABLE = new FAConstantKey("fx_star_public_screen_filter_chat_enable", 0);

    private MobileLiveHelper() {
    }

    public static boolean isPublicScreenEnabled() {
        return FAConstant.isStarPublicScreenEnabled();
    }

    public static boolean isFilterChatEnabled() {
        return FAConstant.getIntConfig(KEY_FILTER_CHAT_ENABLE) == 1;
    }
}
