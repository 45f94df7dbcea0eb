/*
 * Outline button look: a transparent rounded rectangle with a common-widget stroke and
 * headline-colored text. Pressed and disabled states come from ButtonStyle.
 */
package com.zaltatro.common.widget.button;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;

public final class OutlineButtonStyle extends ButtonStyle {

    @Override
    public int getTextColor() {
        return getSkinColor(YSSkinColorType.HEADLINE_TEXT);
    }

    @Override
    public Drawable createBackground() {
        GradientDrawable background = new GradientDrawable();
        // Unlike the dimmed outline, this stroke uses the regular width and the common-widget
        // color with no extra alpha.
        background.setStroke(getResources().getDimensionPixelSize(R.dimen.button_stroke_width)
                , getSkinColor(YSSkinColorType.COMMON_WIDGET));
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(Color.TRANSPARENT);
        background.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.button_corner_radius));
        return background;
    }
}
