/*
 * Clips a LinearLayout's drawing to a rounded outline kept by RoundConstraintLayout.RoundHelper.
 * The constructor reads the corner radius from XML, onLayout gives the helper the current size,
 * and draw wraps the whole draw pass between the helper's clip and two canvas restores.
 */
package com.zaltatro.dorvatia.allinone.common.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zaltatro.dorvatia.allinone.common.R;

/**
 * A LinearLayout whose content is clipped to rounded corners (4dp unless the cornerRadius
 * attribute or setCornerRadius gives another), drawn as RoundConstraintLayout does.
 */
public class RoundLinearLayout extends LinearLayout {
    private RoundConstraintLayout.RoundHelper roundHelper;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A ViewGroup with no background skips draw() unless told otherwise.
        setWillNotDraw(false);
        // -1 stands for no radius given in XML and is passed to the helper unchanged.
        int cornerRadius = -1;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundLinearLayout, defStyle, 0);
            cornerRadius = typedArray.getDimensionPixelSize(R.styleable.RoundLinearLayout_cornerRadius, -1);
            typedArray.recycle();
        }
        // Every setter and every draw uses the helper, so it has to exist before the first layout.
        roundHelper = new RoundConstraintLayout.RoundHelper(this, context, cornerRadius);
    }

    public RoundConstraintLayout.RoundHelper getRoundHelper() {
        return roundHelper;
    }

    public void setCornerRadius(float radius) {
        roundHelper.setRadius(radius);
    }

    /**
     * setRoundRadius and setRadius both go to setCornerRadius.
     */
    public void setRoundRadius(float radius) {
        setCornerRadius(radius);
    }

    public void setRadius(float radius) {
        setCornerRadius(radius);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The helper gets the size after each layout so the clip follows the current bounds.
        roundHelper.setSize(getWidth(), getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        // The two restore calls below pair with the canvas state this call leaves behind, so
        // background and children are drawn inside the clip.
        roundHelper.drawRoundClip(canvas);
        super.draw(canvas);
        canvas.restore();
        canvas.restore();
    }
}
