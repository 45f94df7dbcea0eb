package com.zaltatro.dorvatia.allinone.common.widget.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

/**
 * A text tip drawn in a rounded bubble with an arrow on one side (arrowPosition 0: top, 1: left,
 * 2: bottom, 3: right). The arrow stands at arrowRatio of that side (0.5: the middle), moved by
 * arrowOffset pixels; the side that carries the arrow gets the arrow's height as extra padding.
 */
public class EasyTipsView extends TextView {

    protected final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Path path = new Path();
    protected final RectF rect = new RectF();
    protected int bubbleColor;
    protected int arrowPosition = 2;
    protected float arrowRatio = 0.5f;
    protected float arrowOffset;
    protected int arrowWidth;
    protected int arrowHeight;
    /** Whether the bubble carries its arrow; without it the body fills the whole view. */
    protected boolean arrowEnabled = true;
    protected float cornerRadius;
    protected float bgAlpha = 1.0f;

    public EasyTipsView(Context context) {
        this(context, (AttributeSet) null);
    }

    public EasyTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * @param color         the bubble's colour
     * @param arrowPosition the side of the arrow (0: top, 1: left, 2: bottom, 3: right)
     * @param arrowRatio    where on that side the arrow stands, from 0 to 1
     * @param paddingLeft   the text's padding inside the bubble, left
     * @param paddingTop    top
     * @param paddingRight  right
     * @param paddingBottom bottom
     */
    public EasyTipsView(Context context, int color, int arrowPosition, float arrowRatio,
                        int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        super(context);
        init(context);
        this.bubbleColor = color;
        this.arrowPosition = arrowPosition;
        this.arrowRatio = arrowRatio;
        bubblePaint.setColor(color);
        setBubblePadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    private void init(Context context) {
        arrowWidth = DisplayUtils.dip2px(context, 10.0f);
        arrowHeight = DisplayUtils.dip2px(context, 5.0f);
        cornerRadius = DisplayUtils.dip2px(context, 4.0f);
        bubblePaint.setStyle(Paint.Style.FILL);
    }

    /** Sets the text padding; the arrow's side gets the arrow height on top of it. */
    public void setContentPadding(int left, int top, int right, int bottom) {
        setBubblePadding(left, top, right, bottom);
    }

    /** Sets the text padding; the arrow's side gets the arrow height on top of it. */
    protected void setBubblePadding(int left, int top, int right, int bottom) {
        switch (arrowPosition) {
            case 0:
                top += arrowHeight;
                break;
            case 1:
                left += arrowHeight;
                break;
            case 2:
                bottom += arrowHeight;
                break;
            case 3:
                right += arrowHeight;
                break;
            default:
                break;
        }
        super.setPadding(left, top, right, bottom);
    }

    public void setBubbleColor(int color) {
        this.bubbleColor = color;
        bubblePaint.setColor(color);
        invalidate();
    }

    /** Moves the arrow by offset pixels along its side. */
    public void setArrowOffset(float offset) {
        this.arrowOffset = offset;
        invalidate();
    }

    /** Shows or hides the arrow. */
    public void setArrowEnabled(boolean enabled) {
        this.arrowEnabled = enabled;
        invalidate();
    }

    /** Where on its side the arrow stands, from 0 to 1. */
    public void setArrowRatio(float ratio) {
        this.arrowRatio = ratio;
        invalidate();
    }

    /** Same as setArrowRatio. */
    public void setArrowPosition(float ratio) {
        setArrowRatio(ratio);
    }

    /** The bubble's opacity, from 0 (clear) to 1 (as its colour gives); the text is not faded. */
    public void setBgAlpha(float alpha) {
        this.bgAlpha = Math.max(0f, Math.min(1f, alpha));
        invalidate();
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    /** The arrow's x (top or bottom arrow) or y (left or right arrow) within the view. */
    protected float arrowCenter(int w, int h) {
        boolean horizontal = arrowPosition == 0 || arrowPosition == 2;
        float length = horizontal ? w : h;
        float c = length * arrowRatio + arrowOffset;
        float min = cornerRadius + arrowWidth / 2f;
        float max = length - cornerRadius - arrowWidth / 2f;
        if (max < min) {
            return length / 2f;
        }
        return Math.max(min, Math.min(max, c));
    }

    /** Builds the bubble outline for the view's size: the rounded body and its arrow. */
    protected void buildPath(int w, int h) {
        path.reset();
        rect.set(0, 0, w, h);
        if (!arrowEnabled) {
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            return;
        }
        switch (arrowPosition) {
            case 0:
                rect.top += arrowHeight;
                break;
            case 1:
                rect.left += arrowHeight;
                break;
            case 2:
                rect.bottom -= arrowHeight;
                break;
            case 3:
                rect.right -= arrowHeight;
                break;
            default:
                break;
        }
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        float c = arrowCenter(w, h);
        float half = arrowWidth / 2f;
        Path arrow = new Path();
        switch (arrowPosition) {
            case 0:
                arrow.moveTo(c - half, rect.top);
                arrow.lineTo(c, 0);
                arrow.lineTo(c + half, rect.top);
                break;
            case 1:
                arrow.moveTo(rect.left, c - half);
                arrow.lineTo(0, c);
                arrow.lineTo(rect.left, c + half);
                break;
            case 2:
                arrow.moveTo(c - half, rect.bottom);
                arrow.lineTo(c, h);
                arrow.lineTo(c + half, rect.bottom);
                break;
            case 3:
                arrow.moveTo(rect.right, c - half);
                arrow.lineTo(w, c);
                arrow.lineTo(rect.right, c + half);
                break;
            default:
                return;
        }
        arrow.close();
        path.addPath(arrow);
    }

    /** Paints the bubble; subclasses may set a shader on bubblePaint before this runs. */
    protected void drawBubble(Canvas canvas) {
        buildPath(getWidth(), getHeight());
        int baseAlpha = bubblePaint.getShader() != null ? 255 : bubbleColor >>> 24;
        bubblePaint.setAlpha(Math.round(baseAlpha * bgAlpha));
        canvas.drawPath(path, bubblePaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBubble(canvas);
        super.onDraw(canvas);
    }
}
