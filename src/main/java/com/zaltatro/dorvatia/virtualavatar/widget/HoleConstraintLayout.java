package com.zaltatro.dorvatia.virtualavatar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltatro.dorvatia.R;

/**
 * 中间透明的ConstrainLayout
 */
public class HoleConstraintLayout extends ConstraintLayout {
    private HoleDrawable holeDrawable;

    public HoleConstraintLayout(Context context) {
        super(context);
        initFromAttributes(context, null);
    }

    public HoleConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public HoleConstraintLayout(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        int radius = 0;
        int radiusX = -1;
        int radiusY = -1;

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.HoleConstraintLayout, 0, 0);
        final int N = a.getIndexCount();
        // 属性下标：2为radius，0为radiusX，1为radiusY
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            if (attr == 2) {
                radius = a.getDimensionPixelSize(attr, radius);
            } else if (attr == 0) {
                radiusX = a.getDimensionPixelSize(attr, radiusX);
            } else if (attr == 1) {
                radiusY = a.getDimensionPixelSize(attr, radiusY);
            }
        }
        a.recycle();

        holeDrawable = new HoleDrawable(getBackground());
        if (radiusX != -1 && radiusY != -1) {
            holeDrawable.setRadius(radiusX, radiusY);
            holeDrawable.setRadius(radius);

        } else {
            float r = radius;
            holeDrawable.setRadius(r, r);
            holeDrawable.setRadius(radius);
        }
        setBackground(holeDrawable);
    }

    /**
     * 设置矩形半径
     */
    public void setHoleRadius(float rx, float ry) {
        holeDrawable.setRadius(rx, ry);
        invalidate();
    }
}
