/*
 * Fades a RelativeLayout to 30% of its constructed alpha while it is pressed, selected or focused,
 * and restores it when none of these applies. drawableStateChanged runs updateAlpha after the
 * framework updates states.
 */
package com.zaltatro.common.widget.pressedLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zaltatro.common.skinpro.widget.SkinSupportable;

public class KGPressedTransReLayout extends RelativeLayout implements SkinSupportable {

    /**
     * Base alpha taken at construction; scaling this stored value rather than the current alpha
     * keeps repeated presses from compounding.
     */
    float normalAlpha;
    public KGPressedTransReLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalAlpha = getAlpha();
    }

    public KGPressedTransReLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalAlpha = getAlpha();
    }

    @Override
    public void onSkinChanged() {

    }

    private void updateAlpha(){
        float targetAlpha;
        if (isPressed() || isSelected() || isFocused()) {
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
