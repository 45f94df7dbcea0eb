/*
 * Fades a LinearLayout while it is pressed, selected or focused: every drawable state change
 * recomputes the alpha from the value captured at construction.
 */
package com.zaltatro.common.widget.pressedLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zaltatro.common.skinpro.widget.SkinSupportable;

public class KGPressedTransLinearLayout extends LinearLayout implements SkinSupportable {

    /**
     * Alpha read right after the superclass constructor, including any XML alpha; later setAlpha
     * calls leave it unchanged, so dimming never compounds.
     */
    float normalAlpha;
    public KGPressedTransLinearLayout(Context context) {
        super(context);
        normalAlpha = getAlpha();
    }

    public KGPressedTransLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalAlpha = getAlpha();
    }

    public KGPressedTransLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalAlpha = getAlpha();
    }

    @Override
    public void onSkinChanged() {

    }

    private void updateAlpha(){
        float targetAlpha;
        if (isPressed() || isSelected() || isFocused()) {
            // Example: a base of 1.0 gives 0.3 while active, and a base of 0.8 gives 0.24.
            targetAlpha = normalAlpha * 0.3f;
        } else {
            targetAlpha = normalAlpha;
        }

        setAlpha(targetAlpha);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateAlpha();
    }




}
