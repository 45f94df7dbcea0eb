/*
 * A text view whose compound drawables are tinted from the skin: the PRIMARY_TEXT color at rest
 * and the HEADLINE_TEXT color while pressed, selected or focused. refreshSkin rebuilds both
 * filters from the current skin and applies one, and every drawable-state change re-applies from
 * the same filters.
 */
package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;

public class SkinPrimaryIconText extends TextView implements SkinSupportable {

    private ColorFilter primaryTextFilter;
    private ColorFilter headlineFilter;
    private Drawable[] drawables;

    public SkinPrimaryIconText(Context context) {
        super(context);
    }

    public SkinPrimaryIconText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinPrimaryIconText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void resolveFilters() {
        int primaryTextColor = SkinManager2.getInstance().getColor(YSSkinColorType.PRIMARY_TEXT);
        int headlineTextColor = SkinManager2.getInstance().getColor(YSSkinColorType.HEADLINE_TEXT);
        SkinManager2.getInstance();
        this.primaryTextFilter = SkinManager2.getColorFilter(primaryTextColor);
        SkinManager2.getInstance();
        this.headlineFilter = SkinManager2.getColorFilter(headlineTextColor);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        this.applyColorFilters();
    }

    private void applyColorFilters() {
        // Re-read on each call, so drawables set later are tinted at the next state change.
        this.drawables = this.getCompoundDrawables();
        Drawable[] drawableArray = this.drawables;
        // getCompoundDrawables returns a four-slot array with null for empty sides, so only the
        // slots need a null check.
        int count = drawableArray.length;

        for(int i = 0; i < count; ++i) {
            Drawable drawable = drawableArray[i];
            if (drawable != null) {
                // Before the first refreshSkin both filters are null, so this clears any tint
                // rather than applying one.
                drawable.mutate().setColorFilter(!this.isPressed() && !this.isSelected() && !this.isFocused() ? this.primaryTextFilter : this.headlineFilter);
            }
        }

    }

    @Override
    public void refreshSkin() {
        // Filters are built first, so the pass below uses the current skin's colors.
        this.resolveFilters();
        this.applyColorFilters();
    }
}
