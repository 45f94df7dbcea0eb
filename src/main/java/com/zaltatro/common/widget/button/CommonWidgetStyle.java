/*
 * Builds a button look keyed to the COMMON_WIDGET skin color. The border uses that color as
 * returned, and the fill uses the same color passed through ColorUtils2.withAlphaFraction with
 * 0.08f. Stroke width and corner radius come from dimension resources. Text takes the
 * HEADLINE_TEXT skin color, so all three colors follow the current skin.
 */
package com.zaltatro.common.widget.button;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.util.ColorUtils2;

public final class CommonWidgetStyle extends ButtonStyle {

    public CommonWidgetStyle() {
    }

    @Override
    public Drawable createBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(getResources().getDimensionPixelSize(KuqunResources.DimenRes.buttonStrokeWidth),
                getSkinColor(YSSkinColorType.COMMON_WIDGET));
        gradientDrawable.setColor(ColorUtils2.withAlphaFraction(getSkinColor(YSSkinColorType.COMMON_WIDGET), 0.08f));
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(getResources().getDimensionPixelSize(KuqunResources.DimenRes.buttonCornerRadius));
        return gradientDrawable;
    }

    @Override
    public int getTextColor() {
        return getSkinColor(YSSkinColorType.HEADLINE_TEXT);
    }
}
