package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * Room-wide display state the chat list and the player areas read: remote switches of the chat
 * row styles and margins, the immersive layout, devices that need the fallback stream size, and the
 * height-to-width ratios of the player area (from {@link ScreenRatioHelper}).
 */
public class RoomStateUtils {
    private static final FAConstantKey KEY_ENTER_ROOM_MSG_ENABLE = new FAConstantKey("fx_chat_enter_room_msg_enable", 1);
    private static final FAConstantKey KEY_ENTER_ROOM_NEW_STYLE = new FAConstantKey("fx_chat_enter_room_new_style_enable", 0);
    private static final FAConstantKey KEY_IMMERSIVE_MODE = new FAConstantKey("fx_liveroom_immersive_mode_enable", 0);
    /** Comma-separated device models. */
    private static final FAConstantKey KEY_SPECIAL_DEVICES = new FAConstantKey("fx_liveroom_special_device_models", "");

    /** Whether enter-room messages are shown in the chat. */
    public static boolean isEnabled() {
        return FAConstant.getIntConfig(KEY_ENTER_ROOM_MSG_ENABLE) == 1;
    }

    /** A room is known once its id is set. */
    public static boolean isRoomStateValid() {
        return LiveRoomInOneStaticCache.getRoomId3() > 0;
    }

    public static boolean isNewEnterRoomStyle() {
        return FAConstant.getIntConfig(KEY_ENTER_ROOM_NEW_STYLE) == 1;
    }

    public static boolean isFollowCardStyle() {
        return FollowStyleHelper.useFollowMsgStyle();
    }

    public static boolean needsRightMargin() {
        return ChatMarginHelper.isEnabled();
    }

    /** In dip. */
    public static int getRightMargin() {
        return ChatMarginHelper.getRightMarginDp();
    }

    public static boolean isImmersiveMode() {
        return FAConstant.getIntConfig(KEY_IMMERSIVE_MODE) == 1;
    }

    /** True on a device model listed in the remote config. */
    public static boolean isSpecialDevice() {
        String models = FAConstant.getStringConfig(KEY_SPECIAL_DEVICES);
        if (TextUtils.isEmpty(models) || TextUtils.isEmpty(Build.MODEL)) {
            return false;
        }
        for (String model : models.split(",")) {
            if (Build.MODEL.equalsIgnoreCase(model.trim())) {
                return true;
            }
        }
        return false;
    }

    public static float getDefaultVideoRatio() {
        return ScreenRatioHelper.getDefaultRatio();
    }

    public static float getDefaultHeightRatio() {
        return ScreenRatioHelper.getDefaultRatio();
    }

    public static float getVideoRatio() {
        return ScreenRatioHelper.getDefaultRatio();
    }

    /** An offline room shows its cover in the default player area. */
    public static float getOfflineVideoRatio() {
        return ScreenRatioHelper.getDefaultRatio();
    }

    public static float getLandscapeVideoRatio() {
        return ScreenRatioHelper.getLandscapeRatio();
    }

    /** The area as high as it is wide. */
    public static float getFullHeightRatio() {
        return 1f;
    }
}
