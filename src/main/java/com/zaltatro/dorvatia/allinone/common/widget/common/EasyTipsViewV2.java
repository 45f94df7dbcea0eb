/*
 * Extends the bubble tip so its arrow can track another view and its body can take a gradient
 * fill. When the base class builds its outline it asks arrowCenter, which here turns the anchor's
 * on-screen centre into arrowRatio before the base clamp runs. drawBubble sets or clears the
 * paint's shader before handing over, and the base then scales the result by bgAlpha. The anchor
 * and gradient setters only store their value and invalidate, so all the work happens at draw
 * time.
 */
package com.zaltatro.dorvatia.allinone.common.widget.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * EasyTipsView that can point its arrow at an anchor view (the arrow follows the anchor's centre
 * each time the tip is drawn), fill the bubble with a gradient and draw it translucent.
 */
public class EasyTipsViewV2 extends EasyTipsView {

    /**
     * Null means no tracking; arrowRatio then keeps the value set last, including a ratio written
     * by an earlier tracked draw.
     */
    private View anchorView;
    /**
     * Fewer than two colours counts as no gradient, and the plain bubbleColor is used.
     */
    private int[] gradientColors;
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
    /**
     * Null spreads the colours evenly; otherwise there is one stop per colour.
     */
    private float[] gradientPositions;

    public EasyTipsViewV2(Context context) {
        super(context);
    }

    public EasyTipsViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EasyTipsViewV2(Context context, int color, int arrowPosition, float arrowRatio,
                          int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        super(context, color, arrowPosition, arrowRatio, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /** The arrow points at the centre of anchor. */
    public void setAnchorView(View anchor) {
        this.anchorView = anchor;
        invalidate();
    }

    /**
     * setAnchor, bindAnchor, attachTo and alignTo all route to setAnchorView.
     */
    public void setAnchor(View anchor) {
        setAnchorView(anchor);
    }

    public void bindAnchor(View anchor) {
        setAnchorView(anchor);
    }

    public void attachTo(View anchor) {
        setAnchorView(anchor);
    }

    public void alignTo(View anchor) {
        setAnchorView(anchor);
    }

    /**
     * setBgColor, setTipsBackgroundColor and setColor only change the plain colour; while a
     * gradient is set, its shader still fills the bubble.
     */
    public void setBgColor(int color) {
        setBubbleColor(color);
    }

    public void setTipsBackgroundColor(int color) {
        setBubbleColor(color);
    }

    public void setColor(int color) {
        setBubbleColor(color);
    }

    /** Fills the bubble with a gradient of colors, in the direction setOrientation gives. */
    public void setColors(int[] colors) {
        this.gradientColors = colors;
        // Old stops are dropped because their count may not match the new colours; null lets
        // LinearGradient space the colours evenly.
        this.gradientPositions = null;
        invalidate();
    }

    public void setOrientation(GradientDrawable.Orientation orientation) {
        // A null orientation is ignored, and the current one is kept.
        if (orientation != null) {
            this.orientation = orientation;
            invalidate();
        }
    }

    /**
     * A left-to-right gradient of four colours; positions place the first stops (0 to 1), the
     * last colour ends the bubble when positions names one stop fewer.
     */
    public void setGradient(int startColor, int middleColor, int endColor, int lastColor, float[] positions) {
        this.gradientColors = new int[]{startColor, middleColor, endColor, lastColor};
        if (positions != null && positions.length == 3) {
            // Three stops get 1.0 appended, so {0, 0.3, 0.7} becomes {0, 0.3, 0.7, 1} for the four
            // colours.
            positions = new float[]{positions[0], positions[1], positions[2], 1.0f};
        }
        // Any length other than four is dropped, and the colours are spread evenly.
        this.gradientPositions = positions != null && positions.length == 4 ? positions : null;
        this.orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        invalidate();
    }

    @Override
    protected float arrowCenter(int w, int h) {
        // A zero width means the anchor is not laid out yet, so the stored ratio is used as is.
        if (anchorView != null && anchorView.getWidth() > 0) {
            int[] anchorLoc = new int[2];
            int[] selfLoc = new int[2];
            anchorView.getLocationOnScreen(anchorLoc);
            getLocationOnScreen(selfLoc);
            boolean horizontal = arrowPosition == 0 || arrowPosition == 2;
            float length = horizontal ? w : h;
            // Guards the division below before this view has a size.
            if (length > 0) {
                // Both locations are on screen, so their difference puts the anchor's centre in
                // this view's coordinates. For example, an anchor at x 100 that is 40 wide, with
                // this view at x 60 and 200 wide, gives a centre of 60 and a ratio of 0.3.
                float center = horizontal
                        ? anchorLoc[0] + anchorView.getWidth() / 2f - selfLoc[0]
                        : anchorLoc[1] + anchorView.getHeight() / 2f - selfLoc[1];
                // The ratio is written back rather than returned, so the base method still adds
                // arrowOffset and keeps the arrow clear of the corners. A ratio set by hand is
                // overwritten on every draw while an anchor is set.
                arrowRatio = center / length;
            }
        }
        return super.arrowCenter(w, h);
    }

    @Override
    protected void drawBubble(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The gradient is rebuilt on each draw so it spans the current width and height, arrow
        // area included.
        if (gradientColors != null && gradientColors.length >= 2) {
            float x0 = 0, y0 = 0, x1 = 0, y1 = 0;
            // Each orientation picks its start and end points. TR_BL runs from (w, 0) to (0, h),
            // and LEFT_RIGHT or any unlisted value runs from (0, 0) to (w, 0).
            switch (orientation) {
                case TOP_BOTTOM:
                    y1 = h;
                    break;
                case BOTTOM_TOP:
                    y0 = h;
                    break;
                case RIGHT_LEFT:
                    x0 = w;
                    break;
                case TR_BL:
                    x0 = w;
                    y1 = h;
                    break;
                case BL_TR:
                    y0 = h;
                    x1 = w;
                    break;
                case BR_TL:
                    x0 = w;
                    y0 = h;
                    break;
                case TL_BR:
                    x1 = w;
                    y1 = h;
                    break;
                case LEFT_RIGHT:
                default:
                    x1 = w;
                    break;
            }
            bubblePaint.setShader(new LinearGradient(x0, y0, x1, y1, gradientColors, gradientPositions, Shader.TileMode.CLAMP));
        } else {
            // Clearing the shader makes the base method take its alpha from bubbleColor, and
            // setColor puts the plain colour back on the paint.
            bubblePaint.setShader(null);
            bubblePaint.setColor(bubbleColor);
        }
        super.drawBubble(canvas);
    }
}
