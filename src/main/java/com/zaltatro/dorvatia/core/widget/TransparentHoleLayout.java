package com.zaltatro.dorvatia.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Draws a border drawable over the whole layout and cuts the area inside the padding out of it,
 * so only a frame of the drawable shows and whatever lies below stays visible through the hole.
 * The padding is the border width.
 */
public class TransparentHoleLayout extends FrameLayout {
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF holeRect = new RectF();
    private Drawable borderDrawable;

    public TransparentHoleLayout(Context context) {
        super(context);
        init();
    }

    public TransparentHoleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TransparentHoleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setBorderDrawable(Drawable drawable) {
        this.borderDrawable = drawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderDrawable == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        int layer = canvas.saveLayer(0, 0, width, height, null);
        borderDrawable.setBounds(0, 0, width, height);
        borderDrawable.draw(canvas);
        holeRect.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        canvas.drawRect(holeRect, holePaint);
        canvas.restoreToCount(layer);
    }
}
