package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

/**
 * Whether the live room offers its public chat switch (the "cleanChatSwitch" menu entry that hides
 * and restores the public chat through ChatCleanHelper): the room's public chat switch config.
 */
public class ChatSwitchHelper {

    private ChatSwitchHelper() {
    }

    public static boolean isEnabled() {
        return FAConstant.isLiveRoomPublicChatEnabled();
    }
}
