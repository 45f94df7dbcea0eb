/*
 * Builds the background and text color for one button style: a rounded rectangle with a fill color
 * of 0, which has zero alpha, and a border whose color is the MSG_BOX skin color passed through
 * ColorUtils2.withAlphaFraction with 0.6f. Stroke width and corner radius come from dimension
 * resources, and the text color is a fixed resource color.
 */
package com.zaltatro.common.widget.button;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.util.ColorUtils2;

public final class BorderedTranslucentStyle extends ButtonStyle {

    public BorderedTranslucentStyle() {
    }

    @Override
    public Drawable createBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(
                getResources().getDimensionPixelSize(KuqunResources.DimenRes.buttonStrokeWidth),
                ColorUtils2.withAlphaFraction(getSkinColor(YSSkinColorType.MSG_BOX), 0.6f));
        gradientDrawable.setShape(0);
        gradientDrawable.setColor(0);
        gradientDrawable.setCornerRadius(getResources().getDimensionPixelSize(KuqunResources.DimenRes.buttonCornerRadius));
        return gradientDrawable;
    }

    @Override
    public int getTextColor() {
        return getResources().getColor(KuqunResources.ColorIds.buttonTextColor);
    }
}
