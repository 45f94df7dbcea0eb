package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

/**
 * Draws a drawable centred on the line of text instead of on its baseline.
 * <p>
 * Made with a context, text colour, text size (sp) and height, the span also draws the text it
 * covers in that colour and size, centred on the drawable (a badge such as an age on a coloured
 * background); the drawable is then stretched to the text width plus padding and to the given
 * height, or left out when it is null. {@link #setOffset} moves the whole drawing.
 */
public class CenteredImageSpan extends ReplacementSpan {
    private final Drawable drawable;
    private final boolean withText;
    private final int textColor;
    private final float textSize;
    private final int height;
    private final int padding;
    private int offsetX;
    private int offsetY;

    public CenteredImageSpan(Drawable drawable) {
        this.drawable = drawable;
        this.withText = false;
        this.textColor = 0;
        this.textSize = 0;
        this.height = drawable != null ? drawable.getBounds().height() : 0;
        this.padding = 0;
    }

    public CenteredImageSpan(Context context, Drawable drawable, int textColor, int textSizeSp, int height) {
        this.drawable = drawable;
        this.withText = true;
        this.textColor = textColor;
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, context.getResources().getDisplayMetrics());
        this.height = height;
        this.padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
    }

    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    private int textWidth(Paint paint, CharSequence text, int start, int end) {
        float oldSize = paint.getTextSize();
        paint.setTextSize(textSize);
        int width = (int) Math.ceil(paint.measureText(text, start, end));
        paint.setTextSize(oldSize);
        return width;
    }

    /** Width of the drawn area: the drawable's bounds, or the text with padding for a badge. */
    private int contentWidth(Paint paint, CharSequence text, int start, int end) {
        if (!withText) {
            return drawable != null ? drawable.getBounds().width() : 0;
        }
        int width = textWidth(paint, text, start, end) + padding * 2;
        if (drawable != null && drawable.getBounds().width() > width && drawable.getBounds().height() == height) {
            width = drawable.getBounds().width();
        }
        return width;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int width = contentWidth(paint, text, start, end);
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            if (height > fontHeight) {
                // Grow the line evenly above and below so the drawing stays centred.
                int extra = (height - fontHeight) / 2;
                fm.ascent = pfm.ascent - extra;
                fm.top = fm.ascent;
                fm.descent = pfm.descent + (height - fontHeight - extra);
                fm.bottom = fm.descent;
            } else {
                fm.ascent = pfm.ascent;
                fm.top = pfm.top;
                fm.descent = pfm.descent;
                fm.bottom = pfm.bottom;
            }
        }
        return width + offsetX;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int width = contentWidth(paint, text, start, end);
        Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
        // Centre of the text line, measured from the baseline y.
        int lineCenter = y + (pfm.descent + pfm.ascent) / 2;
        int drawTop = lineCenter - height / 2 + offsetY;
        int left = (int) x + offsetX;
        if (drawable != null) {
            Rect oldBounds = drawable.copyBounds();
            if (withText) {
                drawable.setBounds(left, drawTop, left + width, drawTop + height);
                drawable.draw(canvas);
                drawable.setBounds(oldBounds);
            } else {
                canvas.save();
                canvas.translate(left, drawTop);
                drawable.draw(canvas);
                canvas.restore();
            }
        }
        if (withText) {
            int oldColor = paint.getColor();
            float oldSize = paint.getTextSize();
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            Paint.FontMetricsInt tfm = paint.getFontMetricsInt();
            float textX = left + (width - paint.measureText(text, start, end)) / 2f;
            float baseline = drawTop + height / 2f - (tfm.descent + tfm.ascent) / 2f;
            canvas.drawText(text, start, end, textX, baseline, paint);
            paint.setColor(oldColor);
            paint.setTextSize(oldSize);
        }
    }
}
