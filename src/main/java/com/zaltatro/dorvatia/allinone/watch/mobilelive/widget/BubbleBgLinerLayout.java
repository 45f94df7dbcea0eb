/*
 * The setters only store the bubble's style in fields and call invalidate, and dispatchDraw reads
 * those fields on the next pass, so the setters may be called in any order. Each pass draws in
 * three layers: the fill and border, then the children through super, then the corner icons over
 * them. While the bubble is off, only the children are drawn.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row of a chat message with a bubble: while the bubble is enabled, it draws a rounded bubble
 * of the bubble colour with a border running from the top colour to the bottom colour behind its
 * children, and the bubble's corner icons over them (top left and bottom right).
 */
public class BubbleBgLinerLayout extends LinearLayout {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF rect = new RectF();
    /**
     * False by default, so a new row shows no bubble until it is switched on.
     */
    private boolean bubbleEnabled;
    private int bubbleColor;
    private int borderTopColor;
    private int borderBottomColor;
    private float borderWidth;
    private float cornerRadius;
    private Bitmap topLeftIcon;
    private Bitmap bottomRightIcon;

    public BubbleBgLinerLayout(Context context) {
        this(context, null);
    }

    public BubbleBgLinerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleBgLinerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBubbleEnabled(boolean enabled) {
        // Redraws only when the value actually changes.
        if (bubbleEnabled != enabled) {
            bubbleEnabled = enabled;
            invalidate();
        }
    }

    public void setBubbleColor(int color) {
        bubbleColor = color;
        invalidate();
    }

    public void setBorderColors(int topColor, int bottomColor, float width) {
        borderTopColor = topColor;
        borderBottomColor = bottomColor;
        borderWidth = width;
        invalidate();
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setTopLeftIcon(Bitmap bitmap) {
        topLeftIcon = bitmap;
        invalidate();
    }

    public void setBottomRightIcon(Bitmap bitmap) {
        bottomRightIcon = bitmap;
        invalidate();
    }

    /** Drops both corner icons, for a row that is bound again. */
    public void resetIcons() {
        // The icons stay empty until new bitmaps are set, so a reused row does not keep the old
        // corners.
        topLeftIcon = null;
        bottomRightIcon = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (bubbleEnabled) {
            // A stroke is centred on its path, so the shape is inset by half the border width to
            // keep the border inside the view. For example, a width of 4 on a 100x40 view gives
            // the rect 2,2 to 98,38.
            float inset = borderWidth / 2;
            rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
            fillPaint.setColor(bubbleColor);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
            // With a width of 0 or less, only the fill is drawn.
            if (borderWidth > 0) {
                borderPaint.setStrokeWidth(borderWidth);
                // The gradient spans the view's full height, with the top colour at y 0 and the
                // bottom colour at getHeight.
                borderPaint.setShader(new LinearGradient(0, 0, 0, getHeight(), borderTopColor, borderBottomColor, Shader.TileMode.CLAMP));
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
            }
        }
        super.dispatchDraw(canvas);
        if (bubbleEnabled) {
            // A recycled bitmap is skipped, since drawing one fails.
            if (topLeftIcon != null && !topLeftIcon.isRecycled()) {
                canvas.drawBitmap(topLeftIcon, 0, 0, iconPaint);
            }
            if (bottomRightIcon != null && !bottomRightIcon.isRecycled()) {
                // Icons are drawn at their own size, unscaled. For example, a 20x20 icon in a
                // 200x60 view lands at 180,40.
                canvas.drawBitmap(bottomRightIcon, getWidth() - bottomRightIcon.getWidth(),
                        getHeight() - bottomRightIcon.getHeight(), iconPaint);
            }
        }
    }
}
