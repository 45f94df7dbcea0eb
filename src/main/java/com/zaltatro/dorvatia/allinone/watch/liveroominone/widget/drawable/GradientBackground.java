package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * The background of a tip: a rounded bubble, filled with a colour or a shader (a gradient), with an
 * arrow on one side (arrow position 0: left, 1: top, 2: right, 3: bottom). Attached to the view it
 * backs and to an anchor view, the arrow points at the anchor's middle, moved by the arrow offset;
 * without an anchor it stands in the middle of its side. The arrow's side loses the arrow's height
 * from the bubble. release() (or recycle()) drops the views once the tip is gone.
 */
public class GradientBackground extends Drawable {

    public static final int ARROW_LEFT = 0;
    public static final int ARROW_TOP = 1;
    public static final int ARROW_RIGHT = 2;
    public static final int ARROW_BOTTOM = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final int[] viewLocation = new int[2];
    private final int[] anchorLocation = new int[2];
    private int arrowPosition = ARROW_BOTTOM;
    private int arrowWidth;
    private int arrowHeight;
    private int arrowOffsetX;
    private int arrowOffsetY;
    private float cornerRadius;
    private View view;
    private View anchorView;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            invalidateSelf();
        }
    };

    public GradientBackground() {
        float density = Resources.getSystem().getDisplayMetrics().density;
        arrowWidth = (int) (10.0f * density + 0.5f);
        arrowHeight = (int) (5.0f * density + 0.5f);
        cornerRadius = 4.0f * density;
        paint.setStyle(Paint.Style.FILL);
    }

    /** The side of the arrow: 0 left, 1 top, 2 right, 3 bottom. */
    public void setArrowPosition(int position) {
        this.arrowPosition = position;
        invalidateSelf();
    }

    /** Same as setArrowPosition. */
    public void setStyle(int position) {
        setArrowPosition(position);
    }

    public void setArrowSize(int width, int height) {
        this.arrowWidth = width;
        this.arrowHeight = height;
        invalidateSelf();
    }

    /** Moves the arrow by offset pixels along its side. */
    public void setArrowOffset(int offset) {
        setArrowOffset(offset, offset);
    }

    /** Moves the arrow by x pixels on a top or bottom side, by y pixels on a left or right side. */
    public void setArrowOffset(int x, int y) {
        this.arrowOffsetX = x;
        this.arrowOffsetY = y;
        invalidateSelf();
    }

    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
        invalidateSelf();
    }

    /** Fills the bubble with the shader (a gradient) instead of a colour. */
    public void setShader(Shader shader) {
        paint.setShader(shader);
        invalidateSelf();
    }

    /** Fills the bubble with one colour. */
    public void setSolidColor(int color) {
        paint.setShader(null);
        paint.setColor(color);
        invalidateSelf();
    }

    /** Same as setSolidColor. */
    public void setBackgroundColor(int color) {
        setSolidColor(color);
    }

    /** Same as setSolidColor. */
    public void setColor(int color) {
        setSolidColor(color);
    }

    /** The arrow points at anchor; view is the view this drawable backs. */
    public void attachTo(View view, View anchor) {
        release();
        this.view = view;
        this.anchorView = anchor;
        if (view != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        invalidateSelf();
    }

    /** Same as attachTo. */
    public void attach(View view, View anchor) {
        attachTo(view, anchor);
    }

    /** Lets go of the views given to attachTo. */
    public void release() {
        if (view != null) {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        view = null;
        anchorView = null;
    }

    /** Same as release. */
    public void recycle() {
        release();
    }

    /** The arrow's middle along its side, in this drawable's coordinates. */
    private float arrowCenter(Rect bounds, boolean horizontal) {
        float length = horizontal ? bounds.width() : bounds.height();
        float c = length / 2f;
        if (view != null && anchorView != null && anchorView.getWidth() > 0) {
            view.getLocationOnScreen(viewLocation);
            anchorView.getLocationOnScreen(anchorLocation);
            c = horizontal
                    ? anchorLocation[0] - viewLocation[0] + anchorView.getWidth() / 2f
                    : anchorLocation[1] - viewLocation[1] + anchorView.getHeight() / 2f;
        }
        c += horizontal ? arrowOffsetX : arrowOffsetY;
        float min = cornerRadius + arrowWidth / 2f;
        float max = length - cornerRadius - arrowWidth / 2f;
        if (max < min) {
            return length / 2f;
        }
        return Math.max(min, Math.min(max, c));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.isEmpty()) {
            return;
        }
        rect.set(b);
        switch (arrowPosition) {
            case ARROW_LEFT:
                rect.left += arrowHeight;
                break;
            case ARROW_TOP:
                rect.top += arrowHeight;
                break;
            case ARROW_RIGHT:
                rect.right -= arrowHeight;
                break;
            default:
                rect.bottom -= arrowHeight;
                break;
        }
        path.reset();
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        float half = arrowWidth / 2f;
        if (arrowPosition == ARROW_TOP || arrowPosition == ARROW_BOTTOM) {
            float x = b.left + arrowCenter(b, true);
            float base = arrowPosition == ARROW_TOP ? rect.top : rect.bottom;
            float tip = arrowPosition == ARROW_TOP ? b.top : b.bottom;
            path.moveTo(x - half, base);
            path.lineTo(x, tip);
            path.lineTo(x + half, base);
        } else {
            float y = b.top + arrowCenter(b, false);
            float base = arrowPosition == ARROW_LEFT ? rect.left : rect.right;
            float tip = arrowPosition == ARROW_LEFT ? b.left : b.right;
            path.moveTo(base, y - half);
            path.lineTo(tip, y);
            path.lineTo(base, y + half);
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
