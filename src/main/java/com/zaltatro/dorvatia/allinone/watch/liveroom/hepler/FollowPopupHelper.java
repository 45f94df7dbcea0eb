package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * The room's follow prompts: the guide's text, and which prompts were shown. A follow-back
 * reminder (the star asks the viewer to follow back) is shown once; later ones are suppressed
 * until the app starts again.
 */
public final class FollowPopupHelper {

    private static final String DEFAULT_FOLLOW_HINT = "关注我，以后开播第一时间通知你哦";

    private static volatile boolean followBackShown;

    private FollowPopupHelper() {
    }

    /** The configured follow-guide text, else the default one. */
    public static String getFollowHintText() {
        String text = FAConstant.getFollowGuideText();
        return TextUtils.isEmpty(text) ? DEFAULT_FOLLOW_HINT : text;
    }

    public static void setFollowBackShown(boolean shown) {
        followBackShown = shown;
    }

    public static void setGuideShown(boolean shown) {
        LiveRoomInOneStaticCache.setFollowGuideShown(shown);
    }

    public static boolean isFollowBackSuppressed() {
        return followBackShown;
    }
}
