/*
 * Outline button look in which the border and the text share one color, the primary-text color at
 * 30% alpha, with a transparent fill and rounded corners.
 */
package com.zaltatro.common.widget.button;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.util.ColorUtils2;

public class StrokeButtonStyle extends ButtonStyle {

    @Override
    public Drawable createBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setStroke(getResources().getDimensionPixelSize(R.dimen.button_stroke_width)
                , ColorUtils2.withAlphaFraction(getSkinColor(YSSkinColorType.PRIMARY_TEXT), 0.3f));
        background.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.button_corner_radius));
        background.setColor(Color.TRANSPARENT);
        return background;
    }

    @Override
    public int getTextColor() {
        // The 30% fraction is already in this color, so ButtonStyle's pressed and disabled
        // adjustments start from a faded value.
        return ColorUtils2.withAlphaFraction(getSkinColor(YSSkinColorType.PRIMARY_TEXT), 0.3f);
    }
}
