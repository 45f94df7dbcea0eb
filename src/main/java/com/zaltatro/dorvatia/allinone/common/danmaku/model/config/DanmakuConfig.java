package com.zaltatro.dorvatia.allinone.common.danmaku.model.config;

import android.graphics.Paint;
import android.text.TextPaint;

import com.zaltatro.dorvatia.allinone.common.danmaku.model.style.DanmakuStyle;

/**
 * Settings of a danmaku view. When durations are given, line i scrolls its items in
 * durations[i % durations.length] ms; otherwise each item keeps its own duration.
 */
public class DanmakuConfig {

    public static final int DEFAULT_LINE_COUNT = 3;

    /** Scroll time per line in ms, or null to use each item's own duration. */
    public int[] durations;

    /** Number of lines; with durations set and no explicit count, one line per duration. */
    public int lineCount = DEFAULT_LINE_COUNT;

    public DanmakuStyle style;

    /**
     * Builds a style for the given line durations: the line height fits one line of text at
     * textSize, and the spacing is large enough that an item of the sample's width entering the
     * fastest line never catches up with the item before it on a slower line's pace.
     */
    public static DanmakuStyle create(int[] durations, int screenWidth, String sample, int textSize) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        int sampleWidth = sample == null ? 0 : (int) Math.ceil(paint.measureText(sample));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);

        int spacing = sampleWidth / Math.max(1, sample == null ? 1 : sample.length()) * 2;
        if (durations != null && durations.length > 1 && screenWidth > 0) {
            int min = Integer.MAX_VALUE;
            int max = 0;
            for (int d : durations) {
                if (d <= 0) continue;
                min = Math.min(min, d);
                max = Math.max(max, d);
            }
            if (max > 0 && min < max) {
                // Distance the fastest pace gains on the slowest pace while a sample item enters.
                float fast = (screenWidth + sampleWidth) / (float) min;
                float slow = (screenWidth + sampleWidth) / (float) max;
                float enterTime = sampleWidth / fast;
                spacing = Math.max(spacing, (int) Math.ceil((fast - slow) * enterTime));
            }
        }
        int lineHeight = textHeight + textHeight / 2;
        return new DanmakuStyle(spacing, lineHeight, textHeight / 4);
    }
}
