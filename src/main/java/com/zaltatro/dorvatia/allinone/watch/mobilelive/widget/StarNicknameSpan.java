package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * Draws the star-VIP title name of a user (shown in enter-room messages) as a small gold tag
 * with white text. The span draws the text it covers, which is that name.
 */
public class StarNicknameSpan extends RoundBackgroundSpan {
    private static final int TAG_COLOR = Color.parseColor("#FFB22C");

    public StarNicknameSpan(Context context, String nickname) {
        super(dp(context, 7), dp(context, 5), Color.WHITE, TAG_COLOR, dp(context, 1), sp(context, 10));
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private static int sp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.getResources().getDisplayMetrics());
    }
}
