package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.text.TextPaint;
import android.widget.TextView;

/**
 * Text shade of the chat rows. Over the dark (video) theme, in night mode or the PC style, chat
 * text gets a soft one-pixel shadow so it stays readable on any background; otherwise it has none.
 */
public class TextStyleHelper {
    /** 50% black. */
    public static final int SHADE_COLOR = 0x80000000;
    private static final float SHADE_RADIUS = 1f;
    private static final float SHADE_DY = 1f;

    public static void applyTextStyle(boolean shaded, TextView textView) {
        if (textView == null) {
            return;
        }
        if (shaded) {
            textView.setShadowLayer(SHADE_RADIUS, 0f, SHADE_DY, SHADE_COLOR);
        } else {
            textView.setShadowLayer(0f, 0f, 0f, 0);
        }
    }

    /**
     * The same shade for text drawn by a span, in the given colour.
     */
    public static void applyPaintShade(boolean shaded, TextPaint paint, int shadeColor) {
        if (paint == null) {
            return;
        }
        if (shaded) {
            paint.setShadowLayer(SHADE_RADIUS, 0f, SHADE_DY, shadeColor);
        } else {
            paint.clearShadowLayer();
        }
    }

    public static void applyTheme(boolean shaded, TextView textView) {
        applyTextStyle(shaded, textView);
    }

    public static void setStyle(boolean shaded, TextView textView) {
        applyTextStyle(shaded, textView);
    }

    public static void applyButtonStyle(boolean shaded, TextView textView) {
        applyTextStyle(shaded, textView);
    }

    public static void applyContentStyle(boolean shaded, TextView textView) {
        applyTextStyle(shaded, textView);
    }

    public static void applyViewShade(boolean shaded, TextView textView) {
        applyTextStyle(shaded, textView);
    }
}
