/*
 * A text view whose compound drawables are tinted from the current skin: one filter built from
 * BASIC_WIDGET at rest, and another from COMMON_WIDGET while pressed, selected or focused.
 * refreshSkin rebuilds both filters from SkinManager2, snapshots the compound drawables and
 * applies the filter that matches the current state. Every later drawable-state change re-applies
 * the chosen filter to that snapshot. Text colors are replaced with a state list only when both
 * text color types are set.
 */
package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;

public class SkinBasicIconText extends TextView implements SkinSupportable {

    private YSSkinColorType textColorType;
    private YSSkinColorType pressedTextColorType;
    private ColorFilter normalFilter;
    private ColorFilter pressedFilter;
    /**
     * Snapshot taken in resolveFilters; drawables set after the last refreshSkin are not in it.
     */
    private Drawable[] drawables;
    /**
     * When true, resolveFilters keeps the existing filters and only re-reads the drawables.
     */
    private boolean filtersLocked;

    public SkinBasicIconText(Context context) {
        super(context);
    }

    public SkinBasicIconText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinBasicIconText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void resolveFilters() {
        // Read before the lock check, so the snapshot is refreshed even when the filters are kept.
        this.drawables = this.getCompoundDrawables();
        if (!this.filtersLocked) {
            int normalColor = SkinManager2.getInstance().getColor(YSSkinColorType.BASIC_WIDGET);
            int pressedColor = SkinManager2.getInstance().getColor(YSSkinColorType.COMMON_WIDGET);
            SkinManager2.getInstance();
            this.normalFilter = SkinManager2.getColorFilter(normalColor);
            SkinManager2.getInstance();
            this.pressedFilter = SkinManager2.getColorFilter(pressedColor);
        }

    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        this.applyColorFilters();
    }

    private void applyColorFilters() {
        // Null until refreshSkin has run once, so state changes before that leave the drawables
        // untouched.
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
                    // mutate gives this drawable its own state, so the filter does not reach other
                    // users of the same resource. Before refreshSkin both filters are null, which
                    // clears any tint.
                    drawable.mutate().setColorFilter(!this.isPressed() && !this.isSelected() && !this.isFocused() ? normalFilter : pressedFilter);
                }

                ++i;
            }
        }
    }

    @Override
    public void refreshSkin() {
        this.resolveFilters();
        this.applyColorFilters();
        if (this.textColorType != null && this.pressedTextColorType != null) {
            int normalTextColor = SkinManager2.getInstance().getColor(this.textColorType);
            int pressedTextColor = SkinManager2.getInstance().getColor(this.pressedTextColorType);
            this.setTextColor(this.createTextColorStates(normalTextColor, pressedTextColor));
        }

    }

    /**
     * Pairs state sets with colors by index: each of the four single-id sets with the pressed
     * color, then the empty set last with the normal color.
     */
    private ColorStateList createTextColorStates(int normalTextColor, int pressedTextColor) {
        int[] state2Color = new int[]{pressedTextColor, pressedTextColor, pressedTextColor, pressedTextColor, normalTextColor};
        // ColorStateList uses the first set that the state matches, and the empty set matches
        // every state, so it has to stay last.
        int[][] statesList = new int[][]{new int[]{16842919}, new int[]{16842913}, new int[]{16842912}, new int[]{16842908}, new int[0]};
        return new ColorStateList(statesList, state2Color);
    }
}
