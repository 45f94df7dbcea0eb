/*
 * Stands in for the text it covers: getSize reserves exactly width pixels in the line. draw fills
 * a rounded rectangle centred on the middle of the glyphs, shifted by offsetY, and then fills a
 * triangle at its centre. It saves the paint's colour and style first and restores them at the
 * end, so the rest of the line draws unchanged.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * The "say hi" mark after a greeting line: a rounded tag of height px in bgColor, its own width wide,
 * with a right-pointing arrow of arrowSize px in arrowColor at its centre, moved offsetY px down
 * from the centre of the line.
 */
public class GreetingSpan extends ReplacementSpan {

    private final int bgColor;
    private final int arrowColor;
    private final int width;
    private final int arrowSize;
    private final int offsetY;
    private final int height;
    private final RectF rect = new RectF();
    private final Path arrow = new Path();

    public GreetingSpan(int bgColor, int arrowColor, int width, int arrowSize, int offsetY, int height) {
        this.bgColor = bgColor;
        this.arrowColor = arrowColor;
        this.width = width;
        this.arrowSize = arrowSize;
        this.offsetY = offsetY;
        this.height = height;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        Paint.FontMetrics lineFm = paint.getFontMetrics();
        // ascent is negative, so adding half of ascent plus descent to the baseline gives the
        // middle of the glyphs; for example, y 100, ascent -30 and descent 8 give 89, before
        // offsetY is added.
        float centerY = y + (lineFm.ascent + lineFm.descent) / 2f + offsetY;
        rect.set(x, centerY - height / 2f, x + width, centerY + height / 2f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        // Half the shorter side makes the ends fully round; width 40 and height 20 give radius 10.
        float radius = Math.min(width, height) / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);

        float centerX = x + width / 2f;
        float half = arrowSize / 2f;
        arrow.reset();
        // The triangle is half of arrowSize wide and the full arrowSize tall; arrowSize 12 puts
        // its left side at centerX-3 from centerY-6 to centerY+6, with the tip at centerX+3.
        arrow.moveTo(centerX - half / 2f, centerY - half);
        arrow.lineTo(centerX + half / 2f, centerY);
        arrow.lineTo(centerX - half / 2f, centerY + half);
        arrow.close();
        paint.setColor(arrowColor);
        canvas.drawPath(arrow, paint);

        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
