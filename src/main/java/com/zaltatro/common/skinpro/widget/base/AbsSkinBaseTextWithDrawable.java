/*
 * Keeps a text view's compound drawables and a color filter that SkinManager2 builds from
 * skinColor, and tints the drawables with that filter. refreshSkin only re-reads the drawables and
 * the filter through resolveColorFilter. The drawables are tinted only when applyColorFilter runs
 * after resolveColorFilter, so both must be called in that order.
 */
package com.zaltatro.common.skinpro.widget.base;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.widget.SkinSupportable;

public abstract class AbsSkinBaseTextWithDrawable extends TextView implements SkinSupportable {
    protected Drawable[] compoundDrawables;
    protected ColorFilter colorFilter;
    protected int skinColor;

    public AbsSkinBaseTextWithDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsSkinBaseTextWithDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Applies the current color filter to every compound drawable.
     */
    protected void applyColorFilter() {
        if (compoundDrawables == null)
            return;
        for (Drawable drawable : compoundDrawables) {
            // mutate() gives this drawable its own state, so the filter does not tint other views
            // that share the same resource drawable.
            if (drawable != null)
                drawable.mutate().setColorFilter(colorFilter);
        }
    }

    protected void resolveColorFilter() {
        // The array holds the left, top, right and bottom slots, and an empty slot is null.
        // Because it is a snapshot, drawables set after this call are not tinted until it runs
        // again.
        compoundDrawables = getCompoundDrawables();
        colorFilter = SkinManager2.getInstance().getColorFilter(skinColor);
    }

    @Override
    public void refreshSkin() {
        resolveColorFilter();
    }
}
