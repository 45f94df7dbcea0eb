/*
 * Lays a danmaku item out and draws it inside a rounded box. measure enlarges the base text size
 * to fit the box. draw paints the highlight, fill, border and text in that order within those
 * bounds, reusing one Paint and one RectF across frames.
 */
package com.zaltatro.dorvatia.allinone.common.danmaku.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.zaltatro.dorvatia.allinone.common.danmaku.model.style.DanmakuStyle;

/**
 * Text in a box: the box is at least boxHeight high, has paddingX on both sides of the text,
 * rounded corners of cornerRadius (capped at half the height), an optional fill drawn at alpha and
 * an optional border of borderWidth in borderColor.
 */
public class TextDanmakuItem extends DanmakuItem {

    protected int boxHeight;
    protected int paddingX;
    protected int cornerRadius;
    protected int borderWidth;
    protected int borderColor;
    /**
     * Transparent by default, so draw skips the fill until setFillColor sets a colour.
     */
    protected int fillColor = Color.TRANSPARENT;
    protected int alpha = 255;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF boxRect = new RectF();

    public TextDanmakuItem(long duration, CharSequence content, int textColor, float textSize) {
        super(duration, content, textColor, textSize);
    }

    public TextDanmakuItem(long duration, CharSequence content, int boxHeight, int textColor, float textSize,
                           int borderWidth, int paddingX, int cornerRadius, int borderColor) {
        super(duration, content, textColor, textSize);
        this.boxHeight = boxHeight;
        this.borderWidth = borderWidth;
        this.paddingX = paddingX;
        this.cornerRadius = cornerRadius;
        this.borderColor = borderColor;
    }

    @Override
    public void measure(DanmakuStyle style) {
        super.measure(style);
        // The base measure leaves the unpadded text size, e.g. 100 px wide with paddingX 12
        // becomes 124; totalWidth is recomputed (148 with spacing 24) because the base value used
        // the narrower width.
        width += paddingX * 2;
        height = Math.max(height, boxHeight);
        totalWidth = width + (style != null ? style.spacing : 0);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null || textLayout == null) {
            return;
        }
        if (highlight) {
            drawHighlight(canvas);
        }
        boxRect.set(x, y, x + width, y + height);
        // Capped at half the height, so cornerRadius 40 on a 30 px box gives 15, a fully round
        // end.
        float radius = Math.min(cornerRadius, height / 2f);
        if (fillColor != Color.TRANSPARENT) {
            boxPaint.setStyle(Paint.Style.FILL);
            boxPaint.setColor(fillColor);
            // setColor also sets the paint's alpha, so the scaled alpha must come after it; a
            // colour alpha of 128 with alpha 127 gives 128*127/255 = 63.
            boxPaint.setAlpha(Color.alpha(fillColor) * alpha / 255);
            canvas.drawRoundRect(boxRect, radius, radius, boxPaint);
        }
        if (borderWidth > 0 && borderColor != Color.TRANSPARENT) {
            float half = borderWidth / 2f;
            boxPaint.setStyle(Paint.Style.STROKE);
            boxPaint.setStrokeWidth(borderWidth);
            boxPaint.setColor(borderColor);
            boxPaint.setAlpha(Color.alpha(borderColor) * alpha / 255);
            // The stroke is centred on the path, so insetting by half its width keeps the border
            // inside the box; this changes boxRect, which is why the fill is drawn first.
            boxRect.inset(half, half);
            canvas.drawRoundRect(boxRect, radius, radius, boxPaint);
        }
        // Text is centred vertically in the box.
        drawText(canvas, x + paddingX, y + (height - textLayout.getHeight()) / 2f);
    }

    /** Alpha (0-255) of the box fill and border. */
    public TextDanmakuItem setAlpha(int alpha) {
        // Out-of-range values are clamped: 300 becomes 255 and -5 becomes 0.
        this.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    public TextDanmakuItem setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    @Override
    public TextDanmakuItem setStroke(int color, int width) {
        super.setStroke(color, width);
        return this;
    }

    @Override
    public TextDanmakuItem setTypeface(Typeface typeface) {
        super.setTypeface(typeface);
        return this;
    }

    @Override
    public TextDanmakuItem setTag(Object tag) {
        super.setTag(tag);
        return this;
    }
}
