/*
 * A text view whose compound drawables carry one SECONDARY_TEXT tint from the skin, with the whole
 * view dimmed while pressed, selected or focused. refreshSkin snapshots the drawables and applies
 * the filter to them. The tint does not change with state; only alpha does. Setting drawables by
 * resource id re-runs the same steps, so new drawables are tinted at once.
 */
package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;

public class SkinSecondaryIconText extends TextView implements SkinSupportable {

    private ColorFilter colorFilter;
    /**
     * Snapshot from the last resolveFilter; null until refreshSkin runs or drawables are set by
     * resource id.
     */
    private Drawable[] drawables;
    private float enabledAlpha = 1.0F;
    private float disabledAlpha = 0.3F;

    public SkinSecondaryIconText(Context context) {
        super(context);
    }

    public SkinSecondaryIconText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinSecondaryIconText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void resolveFilter() {
        this.drawables = this.getCompoundDrawables();
        int commonTextColor = SkinManager2.getInstance().getColor(YSSkinColorType.SECONDARY_TEXT);
        SkinManager2.getInstance();
        this.colorFilter = SkinManager2.getColorFilter(commonTextColor);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only alpha reacts to state: 0.3 in any of the three states, 1.0 otherwise.
        this.setAlpha(!this.isPressed() && !this.isSelected() && !this.isFocused() ? this.enabledAlpha : this.disabledAlpha);
    }

    private void applyColorFilter() {
        if (this.drawables != null) {
            Drawable[] drawableArray = this.drawables;
            int count = drawableArray.length;
            int i = 0;

            while (true) {
                if (i >= count) {
                    return;
                }

                Drawable drawable = drawableArray[i];
                if (drawable != null) {
                    // mutate detaches this drawable's state from other users of the same resource
                    // before the filter is set.
                    drawable.mutate();
                    drawable.setColorFilter(this.colorFilter);
                }

                ++i;
            }
        }
    }

    @Override
    public void refreshSkin() {
        this.resolveFilter();
        this.applyColorFilter();
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        this.resolveFilter();
        this.applyColorFilter();
    }
}
