/*
 * Image view that fades while pressed, focused or selected. Each drawable-state change sets the
 * view alpha to pressedAlpha (0.6) when any of those states holds, and to normalAlpha (1.0)
 * otherwise.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.base.KGImageView;

/**
 * 触摸能改变透明度的图片控件
 *
 *
 */
public class KGTransImageView extends KGImageView {

    private float normalAlpha = 1.0f;
    private float pressedAlpha = 0.6f;

    public KGTransImageView(Context context) {
        super(context);
    }

    public KGTransImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGTransImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs after super, so the pressed, focused and selected flags read here already hold the
        // new state.
        setAlpha((isPressed() || isFocused() || isSelected()) ? pressedAlpha : normalAlpha);
    }
}
