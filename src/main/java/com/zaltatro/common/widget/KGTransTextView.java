/*
 * Text view whose alpha follows its drawable state. The alpha values and two switches come from
 * XML attributes or keep their field defaults. On each state change the view can drop to
 * pressedAlpha while it is pressed, focused or selected. It can also drop to that same value while
 * it is disabled.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;

/**
 * 可以根据点击来改变文字透明度的View
 *
 *
 */
public class KGTransTextView extends TextView {

    private float normalAlpha = 1.0f;
    private float pressedAlpha = 0.6f;
    private boolean pressedAlphaEnabled = true;
    private boolean disabledAlphaEnabled = false;

    public KGTransTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    public KGTransTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public KGTransTextView(Context context) {
        this(context, null);
    }

    private void readAttributes(AttributeSet attrs) {
        // A view built in code has no attributes, so the field defaults stay in force.
        if (attrs == null)
            return;

        final TypedArray attributes = getResources().obtainAttributes(attrs, KuqunResources.styleable.KGTransTextView);

        if (attributes != null) {
            pressedAlphaEnabled = attributes.getBoolean(KuqunResources.styleable.KGTransTextView_pressedAlphaEnabled, true);
            normalAlpha = attributes.getFloat(KuqunResources.styleable.KGTransTextView_normalAlpha, 1f);
            pressedAlpha = attributes.getFloat(KuqunResources.styleable.KGTransTextView_pressedAlpha, 0.6f);
            disabledAlphaEnabled = attributes.getBoolean(KuqunResources.styleable.KGTransTextView_disabledAlphaEnabled, false);

            attributes.recycle();
        }
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (pressedAlphaEnabled)
            setAlpha((isPressed() || isFocused() || isSelected()) ? pressedAlpha : normalAlpha);
        // This rule runs after the pressed rule, so with both switches on the enabled state sets
        // the final alpha. For example, a pressed view that is enabled ends at normalAlpha.
        if (disabledAlphaEnabled)
            setAlpha(isEnabled() ? normalAlpha : pressedAlpha);
    }
}
