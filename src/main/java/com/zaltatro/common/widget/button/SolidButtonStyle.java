/*
 * Filled button look: a rounded rectangle in the skin's common-widget color. Its text uses a fixed
 * resource color and so does not change with the skin.
 */
package com.zaltatro.common.widget.button;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;

public final class SolidButtonStyle extends ButtonStyle {

    @Override
    public int getTextColor() {
        return getResources().getColor(R.color.button_solid_text);
    }

    @Override
    public Drawable createBackground() {
        GradientDrawable background = new GradientDrawable();
        // Only the fill follows the skin. The pressed version is this fill at alpha 153, and
        // unless shapeType is 1, the disabled version is this fill at alpha 102.
        background.setColor(getSkinColor(YSSkinColorType.COMMON_WIDGET));
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.button_corner_radius));
        return background;
    }
}
