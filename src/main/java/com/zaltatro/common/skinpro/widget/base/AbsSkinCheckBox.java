/*
 * A check box whose button drawable is one of four drawables, chosen by the checked state and a
 * disabled flag. applyColorFilters tints each of them with a filter that SkinManager2 builds from
 * a color. setChecked first runs the normal toggle and then calls updateDrawable, which picks the
 * drawable and sets the alpha. The four drawable fields must be assigned before these calls,
 * because a field that is still null is passed straight to setButtonDrawable.
 */
package com.zaltatro.common.skinpro.widget.base;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.widget.SkinSupportable;

public abstract class AbsSkinCheckBox extends CheckBox implements SkinSupportable {
    protected Drawable checkedDrawable;
    protected Drawable uncheckedDrawable;
    protected Drawable checkedSkinDrawable;
    protected Drawable uncheckedSkinDrawable;
    protected boolean disabled;

    public AbsSkinCheckBox(Context context) {
        super(context);
    }

    public AbsSkinCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void applyColorFilters(int uncheckedColor, int checkedColor, int checkedSkinColor) {
        // 设置CheckBox的drawable着色
        ColorFilter uncheckedColorFilter = SkinManager2.getInstance().getColorFilter(uncheckedColor);
        ColorFilter checkedColorFilter = SkinManager2.getInstance().getColorFilter(checkedColor);
        ColorFilter checkedSkinColorFilter = SkinManager2.getInstance().getColorFilter(checkedSkinColor);
        // The unchecked skin drawable gets the same uncheckedColor filter as the normal unchecked
        // drawable, so only the checked states can differ in color.
        if (checkedSkinDrawable != null)
            checkedSkinDrawable.setColorFilter(checkedSkinColorFilter);
        if (uncheckedSkinDrawable != null)
            uncheckedSkinDrawable.setColorFilter(uncheckedColorFilter);
        if (checkedDrawable != null)
            checkedDrawable.setColorFilter(checkedColorFilter);
        if (uncheckedDrawable != null)
            uncheckedDrawable.setColorFilter(uncheckedColorFilter);
    }

    /**
     * Overriding this keeps the disabled look when the state is toggled by a click or from code,
     * not only when updateDrawable is called directly.
     */
    @Override
    public void setChecked(boolean checked) {
        // 先用Button的逻辑改变Drawable
        super.setChecked(checked);
        // 再重新设置disabled和Drawable的状态
        updateDrawable(disabled);
    }

    /**
     * The flag is stored so that later setChecked calls keep the same mode. Disabled here only
     * swaps in the skin drawables at 0.3 alpha; setEnabled is never called, so input handling is
     * unchanged.
     */
    public void updateDrawable(boolean disabled) {
        this.disabled = disabled;
        if (disabled) {
            if (isChecked()) {
                setButtonDrawable(checkedSkinDrawable);
            } else {
                setButtonDrawable(uncheckedSkinDrawable);
            }
            setAlpha(0.3f);
        } else {
            setAlpha(1.0f);
            if (isChecked()) {
                setButtonDrawable(checkedDrawable);
            } else {
                setButtonDrawable(uncheckedDrawable);
            }
        }
    }
}
