/*
 * Tints the text view's compound drawables with the skin's basic widget color. updateSkin takes a
 * snapshot of the drawables, builds a color filter and applies it, and each drawable state change
 * applies it again. Until updateSkin has run once, nothing is tinted.
 */
package com.zaltatro.android.kuqun.gift.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.widget.SkinSupportable;

/**
 * 皮肤化，控制icon的色值的textview
 */
public class SkinBEIconText extends TextView implements SkinSupportable {
    private Drawable[] compoundDrawables;
    private ColorFilter colorFilter;

    public SkinBEIconText(Context context) {
        super(context);
    }

    public SkinBEIconText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinBEIconText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Drawables set after this snapshot stay untinted until the next updateSkin.
     */
    private void updateSkinColor() {
        compoundDrawables = getCompoundDrawables();
        int color = SkinManager2.getInstance().getColor(YSSkinColorType.BASIC_WIDGET);
        colorFilter = SkinManager2.getInstance().getColorFilter(color);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Re-applies the filter on state changes, but only to drawables from the last snapshot.
        applyColorFilter();
    }

    private void applyColorFilter() {
        if (compoundDrawables == null) {
            return;
        }
        for (final Drawable d : compoundDrawables) {
            if (d != null) {
                // mutate keeps the filter off other users of the same drawable resource.
                d.mutate().setColorFilter(colorFilter);
            }
        }
    }

    @Override
    public void updateSkin() {
        updateSkinColor();
        applyColorFilter();
    }
}
