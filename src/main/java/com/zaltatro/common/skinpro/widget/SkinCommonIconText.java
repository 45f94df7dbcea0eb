/*
 * A text view with compound drawables, built on AbsSkinBaseTextWithDrawable, that tints them from
 * the skin and dims itself while pressed, focused or selected. refreshSkin stores the
 * COMMON_WIDGET color, resolves a filter and applies it. When skinColorType is set, the filter
 * comes from that type instead and the base resolution is skipped.
 */
package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.widget.base.AbsSkinBaseTextWithDrawable;

public class SkinCommonIconText extends AbsSkinBaseTextWithDrawable {

    private YSSkinColorType skinColorType;
    private boolean alphaEnabled = true;
    private float disabledAlpha = 0.3F;
    private float enabledAlpha = 1.0F;

    public SkinCommonIconText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCommonIconText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (this.alphaEnabled) {
            // Alpha drops to 0.3 in any of the three states and returns to 1.0 otherwise.
            this.setAlpha(!this.isPressed() && !this.isFocused() && !this.isSelected() ? this.enabledAlpha : this.disabledAlpha);
        }

    }

    @Override
    public void refreshSkin() {
        // Written to the inherited field before the filter is resolved and applied.
        this.skinColor = SkinManager2.getInstance().getColor(YSSkinColorType.COMMON_WIDGET);
        this.resolveColorFilter();
        this.applyColorFilter();
    }

    @Override
    protected void resolveColorFilter() {
        if (this.skinColorType == null) {
            super.resolveColorFilter();
        } else {
            // Refreshes the inherited drawable snapshot together with the filter.
            this.compoundDrawables = this.getCompoundDrawables();
            int skinColor = SkinManager2.getInstance().getColor(this.skinColorType);
            SkinManager2.getInstance();
            this.colorFilter = SkinManager2.getColorFilter(skinColor);
        }
    }
}
