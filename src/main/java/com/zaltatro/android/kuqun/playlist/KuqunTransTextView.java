package com.zaltatro.android.kuqun.playlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @Description:透明颜色TextView
 */
public class KuqunTransTextView extends TextView {

    private float activeAlpha = 1.0f;
    private float inactiveAlpha = 0.3f;

    private boolean transEnabled = true;

    public KuqunTransTextView(Context context) {
        super(context);
    }

    public KuqunTransTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KuqunTransTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isTransEnabled() {
        return transEnabled;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        boolean useActive = !isPressed() && !isFocused() && !isSelected() && isEnabled() && isTransEnabled();
        setAlpha(useActive ? activeAlpha : inactiveAlpha);
    }
}
