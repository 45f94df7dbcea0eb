/*
 * A checkbox whose button images are tinted from the skin. onFinishInflate loads the checked and
 * unchecked drawables, makes a separate bitmap-backed copy of each, applies the skin colors
 * through the base class and shows the unchecked image. refreshSkin acts only after that has
 * happened. When skinEnabled is false, fixed resource colors replace the skin colors.
 */
package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.widget.base.AbsSkinCheckBox;

public class SkinCustomCheckbox extends AbsSkinCheckBox {

    /**
     * True unless changed; false switches applySkinColors to fixed resource colors.
     */
    private boolean skinEnabled = true;
    /**
     * Set last in onFinishInflate, so refreshSkin ignores calls made before the drawables exist.
     */
    private boolean skinReady = false;

    public SkinCustomCheckbox(Context context) {
        super(context);
        // Inflation is what normally triggers onFinishInflate, so a view created in code calls it
        // here to load its drawables.
        this.onFinishInflate();
    }

    public SkinCustomCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.checkedDrawable = this.getResources().getDrawable(KuqunResources.drawable.skin_checkbox_checked);
        this.uncheckedDrawable = this.getResources().getDrawable(KuqunResources.drawable.skin_checkbox_unchecked);
        // The copy shares the bitmap but is a new drawable object, separate from the one loaded
        // from resources.
        if (this.checkedDrawable != null && ((BitmapDrawable)this.checkedDrawable).getBitmap() != null) {
            this.checkedSkinDrawable = new BitmapDrawable(this.getResources(), ((BitmapDrawable)this.checkedDrawable).getBitmap());
        }

        if (this.uncheckedDrawable != null && ((BitmapDrawable)this.uncheckedDrawable).getBitmap() != null) {
            this.uncheckedSkinDrawable = new BitmapDrawable(this.getResources(), ((BitmapDrawable)this.uncheckedDrawable).getBitmap());
        }

        this.applySkinColors();
        this.setButtonDrawable(this.uncheckedDrawable);
        this.skinReady = true;
    }

    public void applySkinColors() {
        int checkedColor;
        int uncheckedColor;
        int disabledCheckedColor;
        if (this.skinEnabled) {
            checkedColor = SkinManager2.getInstance().getColor(YSSkinColorType.BASIC_WIDGET);
            uncheckedColor = SkinManager2.getInstance().getColor(YSSkinColorType.COMMON_WIDGET);
            disabledCheckedColor = SkinManager2.getInstance().getColor(YSSkinColorType.BASIC_WIDGET);
        } else {
            // The same pairing as above, but taken from app resources, so these colors do not
            // follow skin changes.
            checkedColor = this.getResources().getColor(KuqunResources.color.skin_basic_widget);
            uncheckedColor = this.getResources().getColor(KuqunResources.color.skin_common_widget);
            disabledCheckedColor = this.getResources().getColor(KuqunResources.color.skin_basic_widget);
        }

        // Argument order is unchecked, then checked, then disabled-checked.
        this.applyColorFilters(uncheckedColor, checkedColor, disabledCheckedColor);
    }

    @Override
    public void refreshSkin() {
        if (this.skinReady) {
            this.applySkinColors();
        }

    }

    /**
     * Returns the unchecked drawable as loaded, not its skin copy.
     */
    public Drawable getSkinDrawable() {
        return this.uncheckedDrawable;
    }
}
