package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.utils.DisplayUtils;

public class KtvThreePointView extends View {

    public interface VisibilityListener {
        void onVisibilityChanged(int visibility);
    }

    private int baseColor = 0xFFFFFFFF;
    private int highlightColor = 0xFFFFFF00;
    private int dotSize = 20;
    private int dotSpacing = 0;
    private int layoutMode = 0;
    private Paint basePaint;
    private Paint highlightPaint;
    private int visibleCount = 3;
    private boolean stepMode;
    private Point[] dots = new Point[]{
            new Point(0, 0), new Point(0, 0), new Point(0, 0)
    };
    private int centerX = 0;
    private int centerY = 0;
    private Rect clipRect = new Rect();
    private VisibilityListener listener;

    public KtvThreePointView(Context context) {
        this(context, null);
    }

    public KtvThreePointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KtvThreePointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        dotSize = DisplayUtils.dpToPx(context, 10.0F);
        baseColor = 0xffffffff;
        highlightColor = this.getResources().getColor(
                KuqunResources.ColorIds.dotHighlight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * 测量宽度
     */
    private int measureWidth(int widthMeasureSpec) {
        int width;
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        if (specModeWidth == MeasureSpec.AT_MOST
                || specModeWidth == MeasureSpec.UNSPECIFIED) {
            width = dotSize * 6;
        } else {
            width = specSizeWidth;
        }

        return width;
    }

    /**
     * 测量高度
     */
    private int measureHeight(int heightMeasureSpec) {
        int height;
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (specModeHeight == MeasureSpec.AT_MOST
                || specModeHeight == MeasureSpec.UNSPECIFIED) {
            height = dotSize;
        } else {
            height = specSizeHeight;
        }
        return height;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePositions();
    }

    private void updatePositions() {
        basePaint.setColor(baseColor);
        highlightPaint.setColor(highlightColor);

        int width = getWidth();
        int height = getHeight();

        if (width > 0 && height > 0) {
            centerX = width / 2;
            centerY = height / 2;

            if (layoutMode != 1) {
                for (int i = 0; i < dots.length; i++) {
                    dots[i].x = centerX + (i * 2 - 2) * dotSize;
                    dots[i].y = centerY;
                }
            } else {
                // right-aligned: the last dot sits at the right edge
                for (int i = dots.length - 1; i >= 0; i--) {

                    int count = dots.length - i;
                    dots[i].x = (int) (width - dotSize * (count - 0.5f) - dotSpacing * (count - 1));

                    dots[i].y = centerY;
                }
            }
        }
        invalidate();
    }

    public void setDotStyle(int size, int color, int highlight) {
        this.dotSize = size;
        this.baseColor = color;
        this.highlightColor = highlight;
        updatePositions();
        requestLayout();
    }

    public void setLayoutMode(int mode) {
        this.layoutMode = mode;
    }

    public void setDotSpacing(int spacing) {
        this.dotSpacing = spacing;
    }

    public void setProgress(long progress) {
        if (progress < 0) {
            setVisibility(INVISIBLE);
            return;
        }

        if (progress > 3000) {
            progress = 3000;
        }

        int l = (int) (centerX - dotSize * 2.5);
        int t = (int) (centerY - dotSize * 0.5);
        int r = (int) (l + 6 * dotSize * progress / 3000f);
        int b = (int) (centerY + dotSize * 0.5);

        if (layoutMode == 1) {
            l = (int) (dots[0].x - dotSize * 0.5f);
            r = (int) (l + (dotSize * dots.length + dotSpacing * (dots.length - 1)) * progress / 3000f);
        }

        clipRect.set(l, t, r, b);

        if (progress >= 3000) {
            setVisibility(INVISIBLE);
        } else {
            if (stepMode) {
                if (progress <= 1000) {
                    visibleCount = 1;
                } else if (progress <= 2000) {
                    visibleCount = 2;
                } else {
                    visibleCount = 3;
                }
            }
            setVisibility(VISIBLE);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stepMode) {
            if (visibleCount > dots.length || visibleCount < 0) {
                visibleCount = dots.length;
            }

            for (int i = 0; i < visibleCount; i++) {
                canvas.drawCircle(dots[i].x, dots[i].y, dotSize / 2, basePaint);
            }

            canvas.save();
            canvas.clipRect(clipRect);
            for (int i = 0; i < visibleCount; i++) {
                canvas.drawCircle(dots[i].x, dots[i].y, dotSize / 2, highlightPaint);
            }

            canvas.restore();
        } else {
            for (int i = 0; i < dots.length; i++) {
                canvas.drawCircle(dots[i].x, dots[i].y, dotSize / 2, basePaint);
            }

            canvas.save();
            canvas.clipRect(clipRect);
            for (int i = 0; i < dots.length; i++) {
                canvas.drawCircle(dots[i].x, dots[i].y, dotSize / 2, highlightPaint);
            }
            canvas.restore();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (this.listener != null) {
            this.listener.onVisibilityChanged(visibility);
        }
    }
}
