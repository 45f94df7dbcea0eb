/*
 * An ImageView that dims to 30% opacity when pressed, selected, disabled or marked inactive, and
 * that can tint its drawable with a solid color. XML attributes give the starting tint and whether
 * alpha changes are allowed at all. drawableStateChanged, setEnabled and setAlphaActive each work
 * out the alpha again from the current flags.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.android.kuqun.KuqunResources;

/**
 * 支持随项目主题变化，透明度和染色
 */
public class KuqunTransImageView extends ImageView {

    /**
     * Read from XML. When false, none of the three alpha paths touch the view's alpha.
     */
    private boolean alphaEnabled = true;

    /**
     * When false, the view stays at 0.3 even while it is enabled and idle.
     */
    private boolean alphaActive = true;

    private int tintColor;

    public KuqunTransImageView(Context context) {
        this(context, null);
    }

    public KuqunTransImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunTransImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray array = getResources().obtainAttributes(attrs, KuqunResources.StyleableRes.kuqunTrans);
        if (array == null) {
            return;
        }
        tintColor = array.getColor(KuqunResources.StyleableRes.kuqunTransTintColor, Color.TRANSPARENT);
        alphaEnabled = array.getBoolean(KuqunResources.StyleableRes.kuqunTransAlphaEnabled, true);
        array.recycle();

        // Transparent means no tint: if the attribute is missing, no color filter is set. SRC_IN
        // keeps the drawable's shape and fills it with the tint color.
        if (tintColor != Color.TRANSPARENT) {
            setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // While the view is disabled, presses and selection leave the 0.3 alpha that setEnabled
        // set.
        if (!isEnabled()) {
            return;
        }
        if (!alphaEnabled) {
            return;
        }
        // For example, enabled and pressed gives 0.3; enabled, idle and active gives 1.
        setAlpha(isPressed() || isSelected() || !alphaActive ? 0.3f : 1f);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!alphaEnabled) {
            return;
        }
        setAlpha(enabled && alphaActive ? 1f : 0.3f);
    }

    public void setTint(int color) {
        // A transparent color is ignored here, so clearTint is the way to remove a tint.
        if (color != Color.TRANSPARENT) {
            setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public void clearTint() {
        // This uses ImageView's single-color filter, which draws in SRC_ATOP mode. A transparent
        // color therefore adds nothing, and the drawable shows untinted.
        setColorFilter(Color.TRANSPARENT);
    }

    public void setAlphaActive(boolean active) {
        this.alphaActive = active;
        if (alphaEnabled) {
            // Uses the same rule as setEnabled: only an enabled, active view is fully opaque.
            setAlpha(isEnabled() && this.alphaActive ? 1f : 0.3f);
        }
    }
}
