package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;

/**
 * Whether the rank lists of a room may show where their viewers came from (the ranking dialog
 * passes it to its tabs as hour_rank_source). Normal and star (星光) rooms are switched on
 * separately by the config; a missing or unreadable value means not supported.
 */
public final class ViewerSourceHelper {

    private static final FxConfigKey VIEWER_SOURCE_ENABLE = new FxConfigKey("fx_viewer_source_enable");
    private static final FxConfigKey STAR_VIEWER_SOURCE_ENABLE = new FxConfigKey("fx_star_viewer_source_enable");

    private ViewerSourceHelper() {
    }

    public static boolean isSupported(boolean isStarRoom) {
        String value = FxConfigManager.getInstance().getConfigValue(isStarRoom ? STAR_VIEWER_SOURCE_ENABLE : VIEWER_SOURCE_ENABLE);
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            return Integer.parseInt(value.trim()) == 1;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
