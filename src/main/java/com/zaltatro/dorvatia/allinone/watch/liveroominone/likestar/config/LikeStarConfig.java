package com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.config;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

/**
 * The like-star (give like) settings, read from the online config. Values that the config leaves
 * unset (0) fall back to the defaults below.
 */
public class LikeStarConfig {
    private static final int DEFAULT_TIMEOUT_MS = 3000;
    private static final int DEFAULT_BURST_COUNT = 10;
    private static final int DEFAULT_COUNT_LIMIT = 10;
    private static final int DEFAULT_CACHED_LIMIT = 50;

    /** The global give-like switch. */
    public static boolean isSwitchOn() {
        return FAConstant.isLiveGiveLikeEnabled();
    }

    public static boolean isFeatureEnabled() {
        return isSwitchOn();
    }

    public static boolean isEnabled() {
        return isSwitchOn();
    }

    /** Likes are given in the mobile live room only, and not while the room has hidden them. */
    public static boolean isRoomSupport() {
        return LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.MOBILE
                && !LiveRoomInOneStaticCache.isLikeViewDisabled();
    }

    public static boolean isAvailableInRoom() {
        return isSwitchOn() && isRoomSupport();
    }

    public static boolean canShowLikeStar() {
        return isAvailableInRoom();
    }

    /** Whether like messages are shown in the mobile live chat. */
    public static boolean isMultiTapEnabled() {
        return FAConstant.isMobileLiveChatShowLikeMsgEnabled();
    }

    /** Time after the last like at which a combo (batter) ends. */
    public static int getTimeoutMs() {
        int value = FAConstant.getGiveLikeBatterTimeOut();
        return value > 0 ? value : DEFAULT_TIMEOUT_MS;
    }

    /** Every this many icons, the logo of a sender is shown in place of an icon. */
    public static int getBurstCount() {
        int value = FAConstant.getGiveLikePortraitShowFrequencyIndex();
        return value > 0 ? value : DEFAULT_BURST_COUNT;
    }

    /** The most icons one like message of another user adds. */
    public static int getCountLimit() {
        int value = FAConstant.getGiveLikeOtherBottomFloatMaxNum();
        return value > 0 ? value : DEFAULT_COUNT_LIMIT;
    }

    /** The most icons waiting to be shown at once. */
    public static int getMinIntervalMs() {
        int value = FAConstant.getGiveLikeAllBottomFloatMaxNum();
        return value > 0 ? value : DEFAULT_CACHED_LIMIT;
    }
}
