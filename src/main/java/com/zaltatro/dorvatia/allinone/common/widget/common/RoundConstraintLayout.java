/*
 * Clips a ConstraintLayout and everything it draws to a rounded rectangle the size of the view.
 * onLayout keeps the helper's bounds equal to the view size. draw wraps normal drawing in two
 * offscreen layers: a white rounded rectangle in the outer layer acts as a mask, and the inner
 * layer, composited with SRC_IN, keeps only the pixels that fall on it. A radius attribute of zero
 * or less, including a missing one, falls back to 4dp.
 */
package com.zaltatro.dorvatia.allinone.common.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils;
import com.zaltatro.dorvatia.allinone.common.CommonResources.Styleable;

/**
 * 按特定圆角显示的布局
 */
public class RoundConstraintLayout extends ConstraintLayout {
    private RoundHelper roundHelper;

    public RoundConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Without this, the framework can call dispatchDraw directly and skip this ViewGroup's
        // draw(), which would bypass the rounding.
        this.setWillNotDraw(false);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.RoundConstraintLayout, defStyle, 0);
        int cornerRadius = typedArray.getDimensionPixelSize(Styleable.RoundConstraintLayout_cornerRadius, -1);
        if (roundHelper == null) {
            roundHelper = new RoundHelper(this, getContext(), cornerRadius);
        }

        try {
            typedArray.recycle();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = getWidth();
        int h = getHeight();
        roundHelper.setSize(w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        // Opens the two layers that the two restore calls below close in reverse order; the first
        // restore composites the children onto the mask with SRC_IN. The number of saves and
        // restores must stay equal.
        roundHelper.drawRoundClip(canvas);
        super.draw(canvas);
        canvas.restore();
        // This restore composites the rounded result onto the view's canvas.
        canvas.restore();
    }

    public static class RoundHelper {
        private final RectF bounds = new RectF();
        private float cornerRadius = 10f;
        private final Paint xferPaint = new Paint();
        private final Paint backgroundPaint = new Paint();
        private View view;
        private Context context;

        public RoundHelper(View view, Context context, int cornerRadius) {
            this.view = view;
            this.context = context;
            if (cornerRadius <= 0) {
                this.cornerRadius = DensityUtils.dip2px(context, 4.0f);
            } else {
                this.cornerRadius = cornerRadius;
            }
            init();
        }

        private void init() {
            xferPaint.setAntiAlias(true);
            // SRC_IN keeps source pixels only where the destination, the white rounded rectangle,
            // is opaque, so child pixels outside the corners are dropped.
            xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setColor(Color.WHITE);
        }

        /** Changes the corner radius and redraws the view. */
        public void setRadius(float radius) {
            this.cornerRadius = radius;
            view.invalidate();
        }

        public void setSize(int w, int h) {
            // bounds stays empty until the first layout, so layers saved before then cover no
            // area.
            bounds.set(0, 0, w, h);
        }

        public void drawRoundClip(Canvas canvas) {
            // The white mask never shows, because wherever the inner layer is composited, SRC_IN
            // replaces it with the children's pixels, or with transparency where they drew
            // nothing.
            canvas.saveLayer(bounds, backgroundPaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
            canvas.saveLayer(bounds, xferPaint, Canvas.ALL_SAVE_FLAG);
        }
    }


}
