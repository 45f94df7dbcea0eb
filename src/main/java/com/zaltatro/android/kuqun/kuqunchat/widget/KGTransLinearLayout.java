/*
 * Fades the layout to dimAlpha (0.3) while it is pressed, focused or selected, and back to full
 * opacity otherwise.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 按下、获得焦点或选中时降低透明度
 */
public class KGTransLinearLayout extends LinearLayout {

    public boolean dimOnStateChange = true;
    private float dimAlpha = 0.3f;

    public KGTransLinearLayout(Context context) {
        super(context);
    }

    public KGTransLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGTransLinearLayout(Context context, AttributeSet attrs, int itemId) {
        super(context, attrs, itemId);
    }


    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // With dimOnStateChange off, alpha keeps whatever value it last had; it is not reset to 1.
        if(this.dimOnStateChange){
            float alpha = this.isPressed() || this.isFocused() || this.isSelected() ? dimAlpha : 1f;
            setAlpha(alpha);
        }
    }

}
