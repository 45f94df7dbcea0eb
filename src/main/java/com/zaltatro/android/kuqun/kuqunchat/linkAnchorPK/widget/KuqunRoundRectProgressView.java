/*
 * Draws a progress bar as a full-size rounded background track plus a rounded fill whose width is
 * progress divided by max. Colors come from XML attributes, size and corner radius are cached in
 * onLayout, and setProgress clamps the value and requests a redraw.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.android.kuqun.KuqunResources;

public class KuqunRoundRectProgressView extends View {

    private Paint paint;
    private RectF rect;
    private int bgColor;
    private int progressColor;
    private Shader shader;
    private long max;
    private long progress;
    private int width;
    private int height;
    private int radius;

    public KuqunRoundRectProgressView(Context context) {
        this(context, null);
    }

    public KuqunRoundRectProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunRoundRectProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Paint and rect are created before the attribute checks so a view built without attributes
     * still draws, with both colors left at 0, which is transparent.
     */
    private void initAttributes(AttributeSet attrs) {
        rect = new RectF();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        if (attrs == null) {
            return;
        }
        TypedArray array = getResources().obtainAttributes(attrs, KuqunResources.Styleable.roundRectProgressView);
        if (array == null) {
            return;
        }
        bgColor = array.getColor(KuqunResources.Styleable.roundRectProgressViewBgColor, Color.parseColor("#33000000"));
        progressColor = array.getColor(KuqunResources.Styleable.roundRectProgressViewProgressColor, Color.parseColor("#39bfbb"));
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long max = this.max;
        // Returning here also keeps the fill width calculation below from dividing by zero.
        if (max <= 0)
            return;

        // 绘制背景
        paint.setShader(null);
        // The shader is cleared first because the paint is shared with the fill pass, which may
        // have set one on an earlier draw.
        paint.setColor(bgColor);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // 绘制内容
        paint.setColor(progressColor);
        if (shader != null) {
            paint.setShader(shader);
        }
        // Multiplies before dividing, in long arithmetic: progress 30, max 120 and width 200 give
        // 6000 / 120 = 50 pixels.
        rect.set(0, 0, progress * width / max, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses each spec's size whatever its mode, so wrap_content gets the full size the parent
        // offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
        radius = height / 2;
    }

    /**
     * Negative values are ignored; no redraw is requested, and a stored progress above the new max
     * is not re-clamped.
     */
    public synchronized void setMax(long max) {
        if (max < 0) {
            return;
        }
        this.max = max;
    }

    /**
     * Clamps into 0..max, so -5 becomes 0 and 150 with max 100 becomes 100; postInvalidate allows
     * calls from off the UI thread.
     */
    public synchronized void setProgress(long progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public long getMax() {
        return max;
    }

    public synchronized void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public synchronized void setShader(Shader shader) {
        this.shader = shader;
    }
}
