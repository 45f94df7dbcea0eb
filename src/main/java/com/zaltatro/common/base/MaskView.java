/*
 * Draws a blurred shadow rectangle with a solid rounded panel of the same bounds painted over it.
 * Both rectangles share one geometry: inset from the left and right edges, centred vertically at
 * rectHeight tall, then shrunk at top and bottom by verticalOffset. That geometry is recomputed
 * only in onSizeChanged and setInsets. The view uses a software layer because BlurMaskFilter is
 * not drawn under hardware acceleration.
 */
package com.zaltatro.common.base;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MaskView extends View {
    private final int shadowColor = Color.parseColor("#1A6277C0");
    private int panelColor = 0xFFFFFFFF;
    private int insetLeft;
    private int insetRight;
    private int rectHeight;
    private RectF maskRect = new RectF();
    private RectF backgroundRect = new RectF();
    private Paint backgroundPaint;
    private Paint maskPaint;
    /**
     * This value is both the blur radius of the shadow and the corner radius of the panel in
     * onDraw, so changing it through setShadow also reshapes the panel corners.
     */
    private int blurRadius = 20;
    private int verticalOffset;

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
        // A software layer is needed for the BlurMaskFilter on maskPaint to take effect.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(panelColor);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(shadowColor);
        maskPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
    }

    public void setShadow(int shadowColor, int radius) {
        if (maskPaint == null) {
            initPaints();
        }
        this.blurRadius = radius;
        maskPaint.setColor(shadowColor);
        // A BlurMaskFilter's radius is fixed when it is created, so a new filter replaces the old
        // one.
        maskPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example with w 300, h 100, insets 10 and 20, rectHeight 60 and verticalOffset 5: left is
        // 10, top is 20+5=25, right is 280 and bottom is 80-5=75. A positive offset therefore
        // shrinks the height by twice its value.
        maskRect.set(insetLeft, (h - rectHeight) / 2f + verticalOffset, w - insetRight, (h + rectHeight) / 2f - verticalOffset);
        backgroundRect.set(insetLeft, (h - rectHeight) / 2f + verticalOffset, w - insetRight, (h + rectHeight) / 2f - verticalOffset);
        invalidate();
    }

    public void setPanelColor(int panelColor) {
        this.panelColor = panelColor;
        backgroundPaint.setColor(panelColor);
        invalidate();
    }

    public void setInsets(int insetLeft, int insetRight, int rectHeight,
            boolean invalidate) {
        this.insetLeft = insetLeft;
        this.insetRight = insetRight;
        this.rectHeight = rectHeight;

        // Before layout getWidth and getHeight are 0, so these rectangles can come out inverted.
        // onSizeChanged recomputes them from the stored insets once the real size is known.
        maskRect.set(insetLeft, (getHeight() - rectHeight) / 2f + verticalOffset, getWidth() - insetRight, (getHeight() + rectHeight) / 2f - verticalOffset);
        backgroundRect.set(insetLeft, (getHeight() - rectHeight) / 2f + verticalOffset, getWidth() - insetRight, (getHeight() + rectHeight) / 2f - verticalOffset);

        // Passing false lets a caller change insets without triggering a redraw, for example
        // before calling other setters.
        if (invalidate) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The sharp shadow is drawn first and the rounded panel covers its centre, so only the
        // blurred margin spreading past the panel stays visible.
        canvas.drawRect(maskRect, maskPaint);
        canvas.drawRoundRect(backgroundRect, blurRadius, blurRadius, backgroundPaint);
    }

    /**
     * This only stores the value. It takes effect at the next setInsets or size change, and it
     * does not invalidate.
     */
    public void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }
}
