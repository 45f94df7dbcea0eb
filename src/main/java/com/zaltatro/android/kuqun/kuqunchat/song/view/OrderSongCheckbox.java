/*
 * A skinnable checkbox whose checked icon is tinted with the theme's background colour.
 * onFinishInflate loads both icons, copies their bitmaps into separate skin drawables, tints the
 * checked icon and starts out showing the unchecked one. setChecked reads the theme colour again
 * and re-tints only when it has changed, then refreshes the drawable through the base class.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.widget.base.AbsSkinCheckBox;

public class OrderSongCheckbox extends AbsSkinCheckBox {

    private boolean initialized;

    /**
     * The colour the checked icon was last tinted with; setChecked compares against it.
     */
    int currentColor;

    public OrderSongCheckbox(Context context) {
        super(context);
        initialized = false;
        // Inflation from XML calls onFinishInflate, but code construction does not, so this
        // constructor calls it itself.
        onFinishInflate();
    }

    public OrderSongCheckbox(Context context, AttributeSet attr) {
        super(context, attr);
        initialized = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        currentColor = KuQunThemeColors.getBackgroundColor(getContext());
        checkedDrawable = getResources().getDrawable(KuqunResources.DrawableRes.kuqun_order_song_checkbox_checked);
        uncheckedDrawable = getResources().getDrawable(KuqunResources.DrawableRes.kuqun_order_song_checkbox_unchecked);
        // Both drawables are cast to BitmapDrawable. A skin copy is made only when the drawable is
        // non-null and holds a bitmap.
        if (checkedDrawable != null && ((BitmapDrawable) checkedDrawable).getBitmap() != null) {
            checkedSkinDrawable = new BitmapDrawable(getResources(),
                    ((BitmapDrawable) checkedDrawable).getBitmap());
        }
        if (uncheckedDrawable != null && ((BitmapDrawable) uncheckedDrawable).getBitmap() != null) {
            uncheckedSkinDrawable = new BitmapDrawable(getResources(),
                    ((BitmapDrawable) uncheckedDrawable).getBitmap());
        }
        updateColorFilter();
        setButtonDrawable(uncheckedDrawable);
        initialized = true;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (KuQunThemeColors.getBackgroundColor(getContext()) != currentColor) {
            currentColor = KuQunThemeColors.getBackgroundColor(getContext());
            updateColorFilter();
        }
        updateDrawable(disabled);
    }

    @Override
    public void onSkinChanged() {
    }

    /**
     * Only the checked drawable is tinted; the unchecked icon keeps its original colours.
     */
    public void updateColorFilter() {
        ColorFilter mColorFilter = SkinManager2
                .getInstance().getColorFilter(currentColor);
        if (checkedDrawable != null) {
            checkedDrawable.setColorFilter(mColorFilter);
        }
    }
}
