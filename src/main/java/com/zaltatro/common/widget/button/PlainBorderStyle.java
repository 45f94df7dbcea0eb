/*
 * Builds a border-only button look: a rounded rectangle whose stroke uses the MSG_BOX skin color
 * exactly as returned, on a fill color of 0, which has zero alpha. Stroke width and corner radius
 * come from dimension resources. The text color is a fixed resource color, so only the border
 * follows the skin.
 */
package com.zaltatro.common.widget.button;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;

public final class PlainBorderStyle extends ButtonStyle {

    public PlainBorderStyle() {
    }

    @Override
    public Drawable createBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(getResources().getDimensionPixelSize(KuqunResources.DimenRes.buttonStrokeWidth),
                getSkinColor(YSSkinColorType.MSG_BOX));
        gradientDrawable.setColor(0);
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(getResources().getDimensionPixelSize(KuqunResources.DimenRes.buttonCornerRadius));
        return gradientDrawable;
    }

    @Override
    public int getTextColor() {
        return getResources().getColor(KuqunResources.ColorIds.buttonTextColor);
    }
}
