/*
 * Adds an outline and an optional shadow to both paints that LyricView draws with, and sets the
 * row count to two. applyPaint lets the base class set up the paints first, then layers the stroke
 * and shadow on top. rowHeight pads each row by textPadding above and below.
 */
package com.zaltatro.framework.lyric;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 桌面/迷你歌词：描边文字，行宽由getLyricWidth决定。
 */
public class DeskLyricView extends LyricView {

    protected float strokeWidth = 2f;
    protected float shadowRadius = 2f;
    protected float textPadding;

    public DeskLyricView(Context context) {
        this(context, null);
    }

    public DeskLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeskLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        lineCount = 2;
    }

    @Override
    protected void applyPaint() {
        super.applyPaint();
        if (shadowEnabled && shadowRadius > 0) {
            textPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor);
            highlightPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor);
        }
        textPaint.setStrokeWidth(strokeWidth);
        highlightPaint.setStrokeWidth(strokeWidth);
        // A strokeWidth of 0 or less falls back to plain fill. The default of 2 gives
        // FILL_AND_STROKE, which thickens the glyphs by the stroke.
        Paint.Style style = strokeWidth > 0 ? Paint.Style.FILL_AND_STROKE : Paint.Style.FILL;
        textPaint.setStyle(style);
        highlightPaint.setStyle(style);
    }

    @Override
    protected float rowHeight() {
        // For example, a textPadding of 4 adds 8 to the base row height.
        return super.rowHeight() + 2 * textPadding;
    }

    public Paint getTextPaint() {
        return textPaint;
    }
}
