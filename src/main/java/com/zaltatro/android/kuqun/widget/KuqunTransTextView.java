/*
 * A TextView that dims on press, selection, disable or inactive state, and that can tint its
 * compound drawables and text with a theme color. If alpha changes are enabled, a press or
 * selection lowers the whole view's alpha to pressedAlpha; if they are disabled, only the
 * background drawable's alpha changes. setEnabled and setAlphaActive use a fixed 0.4 level
 * instead. Drawables are tinted only when the XML set a tint color, and applyStyleColor recolors
 * both drawables and text with a color from KuQunThemeColors.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;

/**
 * 支持随项目主题变化，透明度和颜色
 */
public class KuqunTransTextView extends TextView {

    private int tintColor;

    /**
     * True only when the XML gave a tint color. Without it, applyTint does nothing, and
     * applyStyleColor changes only the text color.
     */
    private boolean hasTint;

    private boolean alphaEnabled = true;

    private boolean alphaActive = true;

    /**
     * Used as the view's alpha, or scaled to a 0-255 background alpha: the default 0.6 gives
     * (int)(0.6 * 255) = 153.
     */
    private float pressedAlpha = 0.6f;

    public KuqunTransTextView(Context context) {
        this(context, null);
    }

    public KuqunTransTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunTransTextView(Context context, AttributeSet attrs, int defStyle) {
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
        hasTint = array.hasValue(KuqunResources.StyleableRes.kuqunTransTintColor);
        tintColor = array.getColor(KuqunResources.StyleableRes.kuqunTransTintColor, Color.TRANSPARENT);
        array.recycle();
        // The compound drawables from XML already exist after super(), so the XML tint is applied
        // to them right away.
        applyTint(tintColor);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // While the view is disabled, presses and selection leave the alpha that setEnabled set.
        if (!isEnabled()) {
            return;
        }
        if (alphaEnabled) {
            boolean active = !isPressed() && !isSelected() && alphaActive;
            setAlpha(active ? 1f : pressedAlpha);
        } else {
            Drawable bg = getBackground();
            if (bg != null) {
                // mutate gives this view its own drawable state, so the alpha change does not
                // reach other views that use the same resource.
                bg = bg.mutate();
                boolean active = !isPressed() && !isSelected();
                bg.setAlpha(active ? 255 : (int) (pressedAlpha * 255));
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // This runs whether or not alphaEnabled is set: a disabled or inactive view gets 0.4,
        // otherwise 1.
        setAlpha(enabled && alphaActive ? 1f : 0.4f);
    }

    public void setAlphaEnabled(boolean alphaEnabled) {
        // The new mode is read only at the next drawable state change.
        this.alphaEnabled = alphaEnabled;
    }

    public void setAlphaActive(boolean active) {
        this.alphaActive = active;
        // Recomputes at once, with the same 0.4 or 1 rule as setEnabled.
        setAlpha(isEnabled() && alphaActive ? 1f : 0.4f);
    }

    public void setPressedAlpha(float alpha) {
        pressedAlpha = alpha;
    }

    public void applyTint(int color) {
        if (hasTint) {
            Drawable[] drawables = getCompoundDrawables();
            for (Drawable d : drawables) {
                if (d != null) {
                    // mutate keeps the tint off other views that share the same drawable resource.
                    d = d.mutate();
                    d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
            }
        }
    }

    public void applyStyleColor(int styleId) {
        // Nothing changes unless GroupStatusManager has an instance.
        if (!com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager.hasInstance()) {
            return;
        }
        // The style id, the XML tint color and a fixed key are passed to KuQunThemeColors for the
        // color. That color is then used for both the tint and the text.
        int color = KuQunThemeColors.getColorForKey(getContext(), styleId, tintColor, "lr_zs");
        applyTint(color);
        setTextColor(color);
    }
}
