/*
 * Button look with a horizontal gradient fill and white text. Its pressed and disabled states come
 * from ButtonStyle's alpha changes.
 */
package com.zaltatro.common.widget.button;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;

public final class GradientButtonStyle extends ButtonStyle {

    @Override
    public int getTextColor() {
        return Color.WHITE;
    }

    @Override
    public Drawable createBackground() {
        // The colors run left to right from the skin's gradient color to the common-widget color,
        // so a skin change alters both ends.
        GradientDrawable background = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{getSkinColor(YSSkinColorType.GRADIENT_COLOR), getSkinColor(YSSkinColorType.COMMON_WIDGET)});
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.button_corner_radius));
        return background;
    }
}
