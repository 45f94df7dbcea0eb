/*
 * Paints a pill-shaped badge in place of the covered text, showing the stored name rather than the
 * covered characters. getSize reports the badge width and, when asked for font metrics, widens the
 * line's ascent and descent so the plate fits. draw centres the plate between the line's top and
 * bottom. The span uses only its own two paints, so the line's Paint is left untouched.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws a star-diamond member's custom name as a badge in the chat: the name in small white text
 * on a rounded diamond-coloured plate, in the place of the level icon.
 */
public class StarDiamondNameSpan extends ReplacementSpan {

    private static final int PLATE_COLOR = Color.rgb(0x8C, 0x5B, 0xFF);

    private final String name;
    private final float paddingH;
    private final float paddingV;
    private final float textSize;
    private final Paint platePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF plate = new RectF();

    public StarDiamondNameSpan(Context context, String name) {
        // A null name becomes empty, so the badge is just the two side paddings.
        this.name = name == null ? "" : name;
        float density = context.getResources().getDisplayMetrics().density;
        this.paddingH = 5f * density;
        this.paddingV = 1.5f * density;
        this.textSize = 10f * density;
        platePaint.setColor(PLATE_COLOR);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            Paint.FontMetricsInt textFm = textPaint.getFontMetricsInt();
            // Ascent is negative, so subtracting the padding raises the top. Example: at density 2
            // paddingV is 3 px and the ascent grows by 3; the cast drops any fraction.
            fm.ascent = textFm.ascent - (int) paddingV;
            fm.top = fm.ascent;
            fm.descent = textFm.descent + (int) paddingV;
            fm.bottom = fm.descent;
        }
        // Example: a 30 px name at density 2 (paddingH 10) gives a 50 px wide badge.
        return Math.round(textPaint.measureText(name) + paddingH * 2);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Paint.FontMetrics textFm = textPaint.getFontMetrics();
        float textHeight = textFm.descent - textFm.ascent;
        float plateHeight = textHeight + paddingV * 2;
        // The plate is centred in the space from top to bottom that the layout hands to draw.
        float plateTop = (top + bottom - plateHeight) / 2f;
        float width = textPaint.measureText(name) + paddingH * 2;
        plate.set(x, plateTop, x + width, plateTop + plateHeight);
        // A radius of half the plate height makes both ends fully round.
        canvas.drawRoundRect(plate, plateHeight / 2f, plateHeight / 2f, platePaint);
        // The ascent is negative, so this baseline puts the top of the text exactly paddingV below
        // the plate's top.
        canvas.drawText(name, x + paddingH, plateTop + paddingV - textFm.ascent, textPaint);
    }
}
