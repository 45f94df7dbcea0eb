/*
 * Draws a rounded colored bar behind the text, centred vertically and possibly shorter than the
 * view, with an optional outline and an optional circle at the left edge. applyStyle records
 * colors and geometry and sets ready. initRect turns these into rectangles once a size is known,
 * either in applyStyle itself or later from onSizeChanged, and sets padding so the text clears the
 * circle and the rounded ends. onDraw paints the bar and outline with the circle area clipped out,
 * then the circle, then lets TextView draw the text on top.
 */
package com.zaltatro.dorvatia.allinone.common.widget.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;

public class FxFlyScreenTextView extends TextView {

    private Paint bgPaint;
    private Paint circlePaint;
    private Paint strokePaint;

    private RectF bgRect;
    private RectF circleRect;
    private RectF strokeRect;
    private Path clipPath;

    /**
     * Height of the bar; because it is centred, (viewHeight - barHeight) / 2 pixels stay empty
     * above and below it.
     */
    private int barHeight;
    /**
     * Taken from applyStyle's width argument and used as the rounding radius, the horizontal
     * padding and the bar's overlap with the circle.
     */
    private int cornerRadius;
    private int strokeWidth;
    private boolean hasStroke;
    private boolean circleMode;
    private boolean ready;
    private int viewWidth;
    private int viewHeight;


    public FxFlyScreenTextView(Context context) {
        this(context, null);
    }

    public FxFlyScreenTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FxFlyScreenTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);
        bgPaint.setStyle(Paint.Style.FILL);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Fixed at 1dp; the stroke rectangle is inset by half of it so the outline stays inside
        // the bar.
        strokeWidth = DisplayUtils.dip2px(getContext(), 1.0F);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public void showFlyScreen(int bgColor, int width, int height, boolean hasCircle) {
        applyStyle(bgColor, width, height, hasCircle, false, null);
    }

    public void showFlyScreenWithColors(int color, int width, int height, boolean hasCircle, FlyScreenColors flyScreenColors) {
        applyStyle(color, width, height, hasCircle, false, flyScreenColors);
    }

    /**
     * hasStroke and the circle color are reset on every call, so passing no colors, or empty
     * strings, returns to no outline and a circle in the bar color.
     */
    public void applyStyle(int color, int width, int height, boolean hasCircle, boolean initDirectly, FlyScreenColors colors) {
        hasStroke = false;
        circleMode = hasCircle;
        cornerRadius = width;
        barHeight = height;
        bgPaint.setColor(color);
        circlePaint.setColor(color);
        if (colors != null) {
            if (!TextUtils.isEmpty(colors.strokeColor)) {
                strokePaint.setColor(ColorUtils2.parseColorOrDefault(colors.strokeColor, 0));
                hasStroke = true;
            }
            if (!TextUtils.isEmpty(colors.circleColor)) {
                circlePaint.setColor(ColorUtils2.parseColorOrDefault(colors.circleColor, 0));
            }
        }
        ready = true;
        // Rectangles are built here whenever a size is known; otherwise
        // onSizeChanged builds them.
        if ((viewWidth > 0 && viewHeight > 0) || initDirectly) {
            // With initDirectly set, the rectangles are built even before measurement, while
            // viewWidth and viewHeight are still 0.
            LogUtil.debug("new_vip", "FxFlyScreenTextView: setStyle: ");
            initRect(viewWidth, viewHeight);
        }
        invalidate();
    }

    private void initRect(int width, int height) {
        // A size that arrives before applyStyle is stored by onSizeChanged and used once
        // applyStyle runs, so nothing is lost by returning here.
        if (!ready) {
            return;
        }
        LogUtil.debug("new_vip", "FxFlyScreenTextView: initRect: ");
        if (circleMode) {
            // The circle is a square as tall as the view at the left edge, and the bar starts at
            // height - 1.5 * cornerRadius so its rounded end slips under the circle; with height
            // 40, barHeight 20 and cornerRadius 8 the bar spans x 28 to width and y 10 to 30.
            circleRect = new RectF(0, 0, height, height);
            bgRect = new RectF(height - cornerRadius - cornerRadius / 2f, (height - barHeight) / 2f, width, height - ((height - barHeight) / 2f));
            clipPath = new Path();
            clipPath.addOval(circleRect, Path.Direction.CCW);
        } else {
            bgRect = new RectF(0, (height - barHeight) / 2f, width, height - ((height - barHeight) / 2f));
        }
        if (circleMode) {
            // Left padding of the view height plus 4dp puts the text to the right of the circle.
            setPadding(getHeight() + DisplayUtils.dip2px(getContext(), 4.0F), 0, cornerRadius, 0);
        } else {
            setPadding(cornerRadius, 0, cornerRadius, 0);
        }
        if (hasStroke) {
            // strokeWidth / 2 is integer division, so a 3px stroke insets the rectangle by 1.
            strokeRect = new RectF((circleMode ? height - cornerRadius - cornerRadius / 2f : 0) + strokeWidth / 2, (height - barHeight) / 2f + strokeWidth / 2, width - strokeWidth / 2, height - ((height - barHeight) / 2f) - strokeWidth / 2);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == oldw && h == oldh) {
            return;
        }
        viewWidth = w;
        viewHeight = h;
        LogUtil.debug("new_vip", "FxFlyScreenTextView: onSizeChanged: ");
        initRect(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (ready) {
            canvas.save();
            if (circleMode && clipPath != null) {
                // DIFFERENCE removes the circle from the clip so the bar and outline are not
                // painted inside it; restore lifts the clip before the circle itself is drawn.
                canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
            }
            if (bgRect != null) {
                canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, bgPaint);
            }
            if (hasStroke && strokeRect != null) {
                canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, strokePaint);
            }
            canvas.restore();
            if (circleMode && circleRect != null) {
                canvas.drawOval(circleRect, circlePaint);
            }
        }
        // Called after the background so the text lands above the bar and circle.
        super.onDraw(canvas);
    }

    /**
     * Empty strings mean not set: no outline, and the circle keeps the bar color.
     */
    public static class FlyScreenColors {
        public String circleColor = "";
        public String strokeColor = "";

        public FlyScreenColors() {

        }
    }
}
