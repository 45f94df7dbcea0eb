/*
 * Builds a border-only button look whose border and text both come from skin colors: the stroke
 * from PRIMARY_TEXT and the text from BASIC_WIDGET. Each is passed through
 * ColorUtils2.withAlphaFraction with 0.3f, and the fill color is 0, which has zero alpha.
 */
package com.zaltatro.common.widget.button;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.util.ColorUtils2;

public final class PrimaryTextBorderStyle extends ButtonStyle {

    public PrimaryTextBorderStyle() {
    }

    @Override
    public Drawable createBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(getResources().getDimensionPixelSize(KuqunResources.DimenRes.buttonStrokeWidth),
                ColorUtils2.withAlphaFraction(getSkinColor(YSSkinColorType.PRIMARY_TEXT), 0.3f));
        // Unlike the sibling styles, setShape is not called, so the shape stays at
        // GradientDrawable's default rectangle.
        gradientDrawable.setCornerRadius(getResources().getDimensionPixelSize(KuqunResources.DimenRes.buttonCornerRadius));
        gradientDrawable.setColor(0);
        return gradientDrawable;
    }

    @Override
    public int getTextColor() {
        return ColorUtils2.withAlphaFraction(getSkinColor(YSSkinColorType.BASIC_WIDGET), 0.3f);
    }
}
