/*
 * Button look with a very light fill, the primary-text color at 4% alpha, and secondary-text
 * colored text. ButtonStyle derives the other states.
 */
package com.zaltatro.common.widget.button;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.util.ColorUtils2;

public class TintedButtonStyle extends ButtonStyle {

    @Override
    public Drawable createBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.button_corner_radius));
        background.setColor(ColorUtils2.withAlphaFraction(getSkinColor(YSSkinColorType.PRIMARY_TEXT), 0.04f));
        return background;
    }

    @Override
    public int getTextColor() {
        // In the layout editor, or with skinning off, getSkinColor has no case for SECONDARY_TEXT
        // and returns 0, so this method works from color 0 there.
        return ColorUtils2.withAlphaFraction(getSkinColor(YSSkinColorType.SECONDARY_TEXT), 1f);
    }
}
