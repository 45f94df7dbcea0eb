package com.zaltatro.dorvatia.allinone.watch.playtogether.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;

/**
 * The play square's card settings that the server config gives.
 */
public class PlayConfigHelper {

    private static final FxConfigKey COVER_RATIO_KEY = new FxConfigKey("MP_PLAY_COVER_RATIO");
    /** Square covers while the config names no ratio, like RoomScale's fallback rate of 1. */
    private static final String DEFAULT_COVER_RATIO = "1:1";

    /**
     * The cards' cover ratio as a ConstraintSet dimension ratio ("width:height").
     */
    public static String getCoverRatio() {
        String ratio = FxConfigManager.getInstance().getConfigValue(COVER_RATIO_KEY);
        return TextUtils.isEmpty(ratio) ? DEFAULT_COVER_RATIO : ratio.trim();
    }
}
