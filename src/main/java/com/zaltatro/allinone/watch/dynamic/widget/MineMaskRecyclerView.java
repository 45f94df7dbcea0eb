package com.zaltatro.allinone.watch.dynamic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of the "me" page: behind its items it paints a mask from the mask offset (the bottom of
 * the header item while that is on screen, else the top) down to its end, so the page background
 * shows only above the list's content.
 */
public class MineMaskRecyclerView extends RecyclerView {

    private final Paint maskPaint = new Paint();
    private float maskOffset;

    public MineMaskRecyclerView(Context context) {
        this(context, null);
    }

    public MineMaskRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineMaskRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maskPaint.setColor(0xFFFFFFFF);
        setWillNotDraw(false);
    }

    public void setMaskOffset(float offset) {
        if (offset != maskOffset) {
            maskOffset = offset;
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawRect(0, Math.max(0f, maskOffset), getWidth(), getHeight(), maskPaint);
        super.onDraw(canvas);
    }
}
