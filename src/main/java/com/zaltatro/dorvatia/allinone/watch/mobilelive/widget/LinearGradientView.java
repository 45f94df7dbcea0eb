package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Paints a linear gradient of the colors it is given over its background, left to right or top
 * to bottom. Without colors (or after resetColors) only the background shows; with the gradient
 * switched off the first color fills the view.
 */
public class LinearGradientView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors;
    private boolean vertical;
    private boolean gradientEnabled = true;
    private boolean shaderDirty = true;

    public LinearGradientView(Context context) {
        this(context, null);
    }

    public LinearGradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        shaderDirty = true;
        invalidate();
    }

    /** Drops the colors, so only the background shows again. */
    public void resetColors() {
        setColors(null);
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
        shaderDirty = true;
        invalidate();
    }

    public void setGradientEnabled(boolean enabled) {
        this.gradientEnabled = enabled;
        shaderDirty = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shaderDirty = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (colors == null || colors.length == 0) {
            return;
        }
        if (shaderDirty) {
            if (gradientEnabled && colors.length > 1) {
                float endX = vertical ? 0 : getWidth();
                float endY = vertical ? getHeight() : 0;
                paint.setShader(new LinearGradient(0, 0, endX, endY, colors, null, Shader.TileMode.CLAMP));
            } else {
                paint.setShader(null);
                paint.setColor(colors[0]);
            }
            shaderDirty = false;
        }
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
