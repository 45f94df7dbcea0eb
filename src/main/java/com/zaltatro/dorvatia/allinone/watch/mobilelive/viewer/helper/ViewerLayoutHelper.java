package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * Remote config of the compact viewer layout: whether the room's right-side widgets use the
 * compact layout, and the right margin in dp they keep in that layout.
 */
public class ViewerLayoutHelper {
    private static final FAConstantKey KEY_COMPACT_ENABLE = new FAConstantKey("fx_viewer_compact_layout_enable", 0);
    private static final FAConstantKey KEY_COMPACT_RIGHT_MARGIN_DP = new FAConstantKey("fx_viewer_compact_layout_right_margin_dp", 85);

    public static boolean isCompactMode() {
        return FAConstant.getIntConfig(KEY_COMPACT_ENABLE) == 1;
    }

    public static int getRightMarginDp() {
        return FAConstant.getIntConfig(KEY_COMPACT_RIGHT_MARGIN_DP);
    }
}
