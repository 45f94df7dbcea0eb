/*
 * Styles a text view from skin colors in code: applySkin, run once from the constructor, sets the
 * text color and replaces the background with a new transparent rounded outline stroked in a
 * second skin color.
 */
package com.zaltatro.common.widget.text;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.skinpro.widget.SkinSupportable;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.KGTransTextView;

public class VipTextButton extends KGTransTextView implements SkinSupportable {
    public VipTextButton(Context context) {
        this(context, null);
    }

    public VipTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VipTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applySkin();
    }

    @Override
    public void applySkin() {
        int color = getResources().getColor(KuqunResources.ColorIds.buttonTextColor);
        int bg = getResources().getColor(KuqunResources.ColorIds.bg);
        setTextColor(color);
        // No fill color is set, so only the 1 dp border with 25 dp corners shows; each call builds
        // a new drawable instead of reusing the previous one.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(SystemUtils.dpToPx(1.0F), bg);
        gradientDrawable.setCornerRadius(SystemUtils.dpToPx(25.0F));
        // setBackground exists only from API 16 (JELLY_BEAN); older versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(gradientDrawable);
        } else {
            setBackgroundDrawable(gradientDrawable);
        }
    }
}
