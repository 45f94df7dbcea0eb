/*
 * Dimmed outline button look: a transparent rounded rectangle whose thinner border is the
 * common-widget color at 60% alpha, with headline-colored text. ButtonStyle derives its pressed
 * and disabled states.
 */
package com.zaltatro.common.widget.button;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.util.ColorUtils2;

public final class DimmedOutlineButtonStyle extends ButtonStyle {

    @Override
    public int getTextColor() {
        return getSkinColor(YSSkinColorType.HEADLINE_TEXT);
    }

    @Override
    public Drawable createBackground() {
        GradientDrawable background = new GradientDrawable();
        // The 0.6 fraction is built into the stroke color, so ButtonStyle's pressed alpha of 153
        // dims it further.
        background.setStroke(getResources().getDimensionPixelSize(R.dimen.button_stroke_width_dimmed)
                , ColorUtils2.withAlphaFraction(getSkinColor(YSSkinColorType.COMMON_WIDGET), 0.6f));
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(Color.TRANSPARENT);
        background.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.button_corner_radius));
        return background;
    }
}
