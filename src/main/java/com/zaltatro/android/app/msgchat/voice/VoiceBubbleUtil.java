package com.zaltatro.android.app.msgchat.voice;

import android.content.Context;
import android.util.TypedValue;

/**
 * Width of a voice message bubble: it widens with the voice duration, up to a maximum.
 */
public class VoiceBubbleUtil {

    private static final float BASE_WIDTH_DP = 56f;
    private static final float WIDTH_PER_SECOND_DP = 9.4f;
    private static final float MAX_WIDTH_DP = 150f;

    /**
     * 56dp plus 9.4dp per second of voice, capped at 150dp, in pixels.
     */
    public static int getBubbleWidth(Context context, int seconds) {
        int baseWidth = dp2px(context, BASE_WIDTH_DP);
        int calWidth = baseWidth + seconds * dp2px(context, WIDTH_PER_SECOND_DP);
        int maxWidth = dp2px(context, MAX_WIDTH_DP);
        return calWidth > maxWidth ? maxWidth : calWidth;
    }

    private static int dp2px(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
