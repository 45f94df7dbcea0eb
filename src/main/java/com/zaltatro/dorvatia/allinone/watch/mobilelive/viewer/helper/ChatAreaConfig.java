package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * The config switches of the mobile room's chat area (1 = on).
 */
public class ChatAreaConfig {
    static final FAConstantKey fa_chat_follow_queue_enable = new FAConstantKey("fa_chat_follow_queue_enable", 0);
    static final FAConstantKey fa_chat_area_wide_enable = new FAConstantKey("fa_chat_area_wide_enable", 0);
    static final FAConstantKey fa_chat_enter_tip_enable = new FAConstantKey("fa_chat_enter_tip_enable", 0);

    private ChatAreaConfig() {
    }

    /** Follow and enter messages wait in their own queue and are mixed in with the chat a few at a time. */
    public static boolean isFollowQueueEnabled() {
        return FAConstant.getIntConfig(fa_chat_follow_queue_enable) == 1;
    }

    /** The chat area spans the screen's width instead of leaving room at the right. */
    public static boolean isWideLayout() {
        return FAConstant.getIntConfig(fa_chat_area_wide_enable) == 1;
    }

    /** A viewer's entering the room is shown in the chat. */
    public static boolean isEnterTipEnabled() {
        return FAConstant.getIntConfig(fa_chat_enter_tip_enable) == 1;
    }
}
