package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * Remote switch of the follow message style in the chat list (the follow row with its own layout
 * instead of the plain text row).
 */
public class FollowStyleHelper {
    private static final FAConstantKey KEY_FOLLOW_MSG_STYLE = new FAConstantKey("fx_chat_follow_msg_style_enable", 0);

    public static boolean useFollowMsgStyle() {
        return FAConstant.getIntConfig(KEY_FOLLOW_MSG_STYLE) == 1;
    }
}
