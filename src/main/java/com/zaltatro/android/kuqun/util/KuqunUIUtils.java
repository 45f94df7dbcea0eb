package com.zaltatro.android.kuqun.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.text.TextUtils;

import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.utils.SystemUtils;

/** Sizes and drawables of the kuqun pages' views. */
public final class KuqunUIUtils {

    private KuqunUIUtils() {
    }

    public static int dip2px(float dp) {
        return SystemUtils.dip2px(dp);
    }

    /**
     * A bubble background: a rounded rect of color at the alpha fraction, edged with strokeColor ("#rrggbb"; empty: no
     * edge), drawn inset by horizontalInset on both sides and bottomInset at the bottom.
     */
    public static Drawable createBubbleDrawable(Context context, String strokeColor, int radius, int color, float alpha,
                                                int horizontalInset, int bottomInset) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(radius);
        shape.setColor(ColorUtils2.withAlphaFraction(color, alpha));
        if (!TextUtils.isEmpty(strokeColor)) {
            shape.setStroke(SystemUtils.dip2px(context, 0.5f), Color.parseColor(strokeColor));
        }
        return new InsetDrawable(shape, horizontalInset, 0, horizontalInset, bottomInset);
    }
}
