/*
 * An accessibility image button that drops to 0.3 opacity while it is pressed, focused, selected
 * or disabled. Otherwise it shows full opacity, or an alpha override read from layout attributes.
 * Each constructor reads the attributes after super. Because alpha is applied only inside
 * drawableStateChanged, an XML override shows from the next state change on. Callers can also
 * change the public fields in code.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.accessibility.widget.AccessibilityImageButton;

public class KGTransImageButton extends AccessibilityImageButton {
    public boolean applyAlpha = true;
    public Float alphaOverride = null;
    private float pressedAlpha = 0.3f;

    public KGTransImageButton(Context context) {
        super(context);
        // Passing null skips attribute reading, which leaves applyAlpha true and no override.
        readAttributes(null);
    }

    public KGTransImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public KGTransImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }
    private void readAttributes(AttributeSet attrs) {
        if (attrs == null)
            return;
        TypedArray a = getResources().obtainAttributes(attrs,KuqunResources.StyleableRes.transImageButton);
        if (a == null)
            return;
        // The default of -1 marks a missing attribute. Only values above 0 become an override, so
        // an XML alpha of 0 is ignored.
        float alphaOverride = a.getFloat(KuqunResources.StyleableRes.transImageButtonAlpha, -1f);
        applyAlpha = a.getBoolean(KuqunResources.StyleableRes.transImageButtonApplyAlpha, true);
        if (alphaOverride > 0f) {
            this.alphaOverride = alphaOverride;
        }
        a.recycle();
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if(applyAlpha) {
            // Example: with an override of 0.8, an enabled idle button shows 0.8, and a pressed or
            // disabled one shows 0.3.
            float alpha = !isPressed() && !isFocused() && !isSelected() && isEnabled() ? (alphaOverride != null ? alphaOverride : 1f) : pressedAlpha;
            setAlpha(alpha);
        }
    }
}
