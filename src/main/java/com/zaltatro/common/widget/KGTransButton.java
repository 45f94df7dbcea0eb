/*
 * A button that drops to 0.6 opacity while it is pressed, focused or selected and returns to full
 * opacity otherwise. Setting fadeOnPress to false stops this.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class KGTransButton extends Button {
    private float normalAlpha = 1f;
    private float dimAlpha = 0.6f;
    public boolean fadeOnPress = true;
    private boolean keepOpaque = false;

    public KGTransButton(Context context) {
        super(context);
    }

    public KGTransButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGTransButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if(fadeOnPress) {
            // The alpha is recomputed after each drawable state change, so it tracks the state as
            // it changes.
            setAlpha(!isPressed() && !isFocused() && !isSelected() && !keepOpaque ? normalAlpha : dimAlpha);
        }
    }
}
