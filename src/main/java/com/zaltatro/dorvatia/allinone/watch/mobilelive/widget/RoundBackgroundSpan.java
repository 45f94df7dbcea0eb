/*
 * Replaces the covered text with a compact tag. getSize reserves the tag's width: the text is
 * measured at the span's own size, plus padding and stroke width on both sides. draw then paints
 * the fill, the border and the text into that space. Both borrow the line's shared Paint, switch
 * it to the span's text size, and put the old settings back afterwards, so the rest of the line
 * keeps its own look. The tag is centred on the middle of the surrounding text, not on the line's
 * top or bottom.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

/**
 * Draws the text it covers as a small tag: in its own colour and size, on a rounded background
 * that is either filled or outlined, with padding around the text, centred on the line.
 */
public class RoundBackgroundSpan extends ReplacementSpan {
    /**
     * A background colour of 0 skips the fill, and a stroke width of 0 skips the border; each
     * constructor sets one of them to 0.
     */
    private final int backgroundColor;
    private final int strokeColor;
    private final float strokeWidth;
    private final int textColor;
    private final float textSize;
    private final int paddingH;
    private final int paddingV;
    private final float cornerRadius;
    private final RectF rect = new RectF();

    /** An outlined tag: a {@code strokeWidth} border in {@code strokeColor} with 2dp corners. */
    public RoundBackgroundSpan(Context context, int strokeColor, int strokeWidth, int padding, int textColor, int textSize) {
        this.backgroundColor = 0;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.textColor = textColor;
        this.textSize = textSize;
        this.paddingH = padding;
        this.paddingV = padding;
        // Two dp become pixels by screen density, e.g. 2 dp at density 3 gives a 6 px radius.
        this.cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
    }

    /** A filled tag in {@code backgroundColor}. */
    public RoundBackgroundSpan(int cornerRadius, int paddingH, int textColor, int backgroundColor, int paddingV, int textSize) {
        this.backgroundColor = backgroundColor;
        this.strokeColor = 0;
        this.strokeWidth = 0;
        this.textColor = textColor;
        this.textSize = textSize;
        this.paddingH = paddingH;
        this.paddingV = paddingV;
        this.cornerRadius = cornerRadius;
    }

    /**
     * The Paint belongs to the whole line, so its size is put back after measuring; otherwise the
     * text after the span would change size.
     */
    private float measure(Paint paint, CharSequence text, int start, int end) {
        float oldSize = paint.getTextSize();
        paint.setTextSize(textSize);
        float width = paint.measureText(text, start, end);
        paint.setTextSize(oldSize);
        return width;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Example: text 40 px wide at the tag size, padding 4 and stroke 1 gives 40 + 8 + 2 = 50,
        // rounded up to whole pixels.
        return (int) Math.ceil(measure(paint, text, start, end) + paddingH * 2 + strokeWidth * 2);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        float oldSize = paint.getTextSize();
        Paint.Style oldStyle = paint.getStyle();
        float oldStroke = paint.getStrokeWidth();

        // The line's metrics are read before the size switch. The ascent is negative, so y plus
        // half of (ascent + descent) lies above the baseline, at the middle of the surrounding
        // text.
        Paint.FontMetrics lineFm = paint.getFontMetrics();
        float lineCenter = y + (lineFm.ascent + lineFm.descent) / 2f;
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textWidth = paint.measureText(text, start, end);
        float tagHeight = fm.descent - fm.ascent + paddingV * 2;
        // A stroke is drawn centred on the rect's edge, so the rect is inset by half the stroke;
        // the border then stays inside the width getSize reserved.
        float half = strokeWidth / 2f;
        rect.set(x + half, lineCenter - tagHeight / 2f, x + textWidth + paddingH * 2 + strokeWidth * 2 - half, lineCenter + tagHeight / 2f);

        // The fill goes first so that the border is painted on top of it.
        if (backgroundColor != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(backgroundColor);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
        // The style goes back to FILL before the text; left as STROKE, the glyphs would come out
        // as outlines.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        // The baseline is chosen so that the middle of the tag-size text falls on lineCenter, the
        // same middle the rect is built around.
        float baseline = lineCenter - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, start, end, x + strokeWidth + paddingH, baseline, paint);

        // Each setting changed above is restored, because the layout goes on drawing the line's
        // other text with this Paint.
        paint.setColor(oldColor);
        paint.setTextSize(oldSize);
        paint.setStyle(oldStyle);
        paint.setStrokeWidth(oldStroke);
    }
}
