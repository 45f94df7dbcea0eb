/*
 * Paints a filled rounded rectangle over its bounds with a label that is centred vertically by its
 * baseline. The intrinsic size comes from width and height, which start as the label plus padding
 * and are replaced by setButtonSize; both set the bounds from 0,0. draw uses the current bounds,
 * so bounds set from outside take effect. Every setter invalidates, so the host redraws.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * A button drawn as a drawable, to be put into a line of text: a rounded rectangle filled with a
 * colour and a centred label. Until {@link #setButtonSize} is called it is as large as its label
 * plus padding.
 */
public class TextButtonDrawable extends Drawable {
    private final String text;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int paddingH;
    private final int paddingV;
    /**
     * This starts at 0, giving square corners until setCornerRadius is called.
     */
    private float cornerRadius;
    /** Whether the label is centred; otherwise it starts after the left padding. */
    protected boolean textCentered = true;
    private int width;
    private int height;

    public TextButtonDrawable(Resources resources, String text, int textSizePx) {
        // A null label becomes empty, so measure and draw never get null.
        this.text = text == null ? "" : text;
        // Dp become whole pixels, truncated; e.g. 6 dp at density 2.5 gives 15 px.
        this.paddingH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, resources.getDisplayMetrics());
        this.paddingV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics());
        textPaint.setTextSize(textSizePx);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // Example: a 37.2 px label is rounded up to 38, plus 2 × 15 padding, giving 68.
        this.width = (int) Math.ceil(textPaint.measureText(this.text)) + paddingH * 2;
        // The ascent is negative, so descent minus ascent is the full text height.
        this.height = (fm.descent - fm.ascent) + paddingV * 2;
        setBounds(0, 0, width, height);
    }

    /** Sets the button's size; the bounds follow it. */
    public void setButtonSize(int width, int height) {
        this.width = width;
        this.height = height;
        setBounds(0, 0, width, height);
        invalidateSelf();
    }

    public void setBoldText(boolean bold) {
        textPaint.setFakeBoldText(bold);
        invalidateSelf();
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidateSelf();
    }

    /** The fill colour of the button. */
    public void setColor(int color) {
        backgroundPaint.setColor(color);
        invalidateSelf();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        rect.set(bounds);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Offsetting the centre by half of (descent + ascent) puts the middle of the glyph box on
        // the button's middle.
        float baseline = rect.centerY() - (fm.descent + fm.ascent) / 2f;
        if (textCentered) {
            // The alignment is set on each draw because textCentered can change between draws.
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, rect.centerX(), baseline, textPaint);
        } else {
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(text, rect.left + paddingH, baseline, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Paint.setColor also sets alpha, so a later setColor or setTextColor replaces the alpha
        // set here.
        backgroundPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Rounded corners and colours can leave see-through pixels, so the drawable reports itself
        // as translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
