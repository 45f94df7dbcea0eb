package com.zaltatro.dorvatia.allinone.common.utils;

import android.content.Context;
import android.graphics.Color;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.RoundBackgroundSpan;

/**
 * The span of a name badge in a chat line (fans club badge, fans medal, boss badge): the badge name
 * drawn in white on a rounded filled tag whose text is {@code textSizeDp} minus a quarter, so the
 * tag sits inside a line of that size.
 */
public class BadgeSpanUtils {

    private static final int BADGE_TEXT_COLOR = Color.WHITE;
    private static final int BADGE_BACKGROUND_COLOR = Color.parseColor("#FF6B8E");

    public static RoundBackgroundSpan createBadgeSpan(Context context, int textSizeDp) {
        int textSize = DisplayUtils.dip2px(context, textSizeDp * 0.75f);
        int paddingH = DisplayUtils.dip2px(context, 4);
        int paddingV = DisplayUtils.dip2px(context, 1);
        int corner = DisplayUtils.dip2px(context, 3);
        return new RoundBackgroundSpan(corner, paddingH, BADGE_TEXT_COLOR, BADGE_BACKGROUND_COLOR, paddingV, textSize);
    }
}
