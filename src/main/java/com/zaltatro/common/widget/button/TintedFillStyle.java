/*
 * Builds a filled, bordered button look: a rounded rectangle whose stroke takes the MSG_BOX skin
 * color as returned. Its fill is the PRIMARY_TEXT skin color passed through
 * ColorUtils2.withAlphaFraction with 0.2f. Stroke width and corner radius come from dimension
 * resources. The text color is a fixed resource color that does not follow the skin.
 */
package com.zaltatro.common.widget.button;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.util.ColorUtils2;

public final class TintedFillStyle extends ButtonStyle {

    public TintedFillStyle() {
    }

    @Override
    public Drawable createBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(getResources().getDimensionPixelSize(KuqunResources.DimenRes.buttonStrokeWidth),
                getSkinColor(YSSkinColorType.MSG_BOX));
        gradientDrawable.setColor(ColorUtils2.withAlphaFraction(getSkinColor(YSSkinColorType.PRIMARY_TEXT), 0.2f));
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(getResources().getDimensionPixelSize(KuqunResources.DimenRes.buttonCornerRadius));
        return gradientDrawable;
    }

    @Override
    public int getTextColor() {
        return getResources().getColor(KuqunResources.ColorIds.buttonTextColor);
    }
}
