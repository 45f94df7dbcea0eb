package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame that lays its content on a white rounded card casting a soft shadow of the given color.
 * The shadow is drawn in the padding, so the content is inset by the shadow radius on every side.
 */
public class ShadowLayout extends FrameLayout {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shadowRect = new RectF();
    private final float shadowRadius;
    private final float cornerRadius;
    private int shadowColor = Color.parseColor("#33000000");

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        shadowRadius = 6 * density;
        cornerRadius = 10 * density;
        // The shadow layer is drawn only in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        int inset = (int) shadowRadius;
        setPadding(inset, inset, inset, inset);
        shadowPaint.setStyle(Paint.Style.FILL);
        updatePaint();
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        updatePaint();
        invalidate();
    }

    private void updatePaint() {
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        shadowRect.set(shadowRadius, shadowRadius, getWidth() - shadowRadius, getHeight() - shadowRadius);
        if (shadowRect.width() > 0 && shadowRect.height() > 0) {
            canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
        }
        super.onDraw(canvas);
    }
}
