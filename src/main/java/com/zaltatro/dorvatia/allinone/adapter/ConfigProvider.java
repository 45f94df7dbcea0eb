package com.zaltatro.dorvatia.allinone.adapter;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

/**
 * Configuration the live room layout reads: whether the room shows its own background, in which
 * case the video may be rendered narrower than the player view.
 */
public class ConfigProvider {

    private static final ConfigProvider INSTANCE = new ConfigProvider();

    private final RoomBackgroundConfig roomBackgroundConfig = new RoomBackgroundConfig();

    public static ConfigProvider getInstance() {
        return INSTANCE;
    }

    public RoomBackgroundConfig getRoomBackgroundConfig() {
        return roomBackgroundConfig;
    }

    public static class RoomBackgroundConfig {

        /** True while the current room has a background of its own. */
        public boolean isEnabled() {
            return !TextUtils.isEmpty(LiveRoomStateHelper.getRoomBackground());
        }
    }
}
