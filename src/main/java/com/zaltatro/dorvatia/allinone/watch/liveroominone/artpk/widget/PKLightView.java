package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The light spot that sweeps along the PK blood bar: a horizontal gradient oval, or a drawable
 * once setLightDrawable turned the gradient off.
 */
public class PKLightView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int[] colors;
    private float[] stops;
    private boolean gradientOn = true;
    private Drawable lightDrawable;
    private int shaderWidth;

    public PKLightView(Context context) {
        super(context);
    }

    public PKLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PKLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Draws the spot as a gradient of colors at stops (same length, or stops null for even). */
    public void setGradient(int[] colors, float[] stops) {
        this.colors = colors;
        this.stops = stops;
        this.gradientOn = true;
        this.lightDrawable = null;
        paint.setShader(null);
        shaderWidth = 0;
        invalidate();
    }

    /** With gradientOn false the spot is the drawable resId (0 for none) instead of the gradient. */
    public void setLightDrawable(boolean gradientOn, int resId) {
        this.gradientOn = gradientOn;
        this.lightDrawable = resId != 0 ? getResources().getDrawable(resId) : null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        if (!gradientOn) {
            if (lightDrawable != null) {
                lightDrawable.setBounds(0, 0, width, height);
                lightDrawable.draw(canvas);
            }
            return;
        }
        if (colors == null || colors.length < 2) {
            return;
        }
        if (paint.getShader() == null || shaderWidth != width) {
            paint.setShader(new LinearGradient(0, 0, width, 0, colors, stops, Shader.TileMode.CLAMP));
            shaderWidth = width;
        }
        bounds.set(0, 0, width, height);
        canvas.drawOval(bounds, paint);
    }
}
