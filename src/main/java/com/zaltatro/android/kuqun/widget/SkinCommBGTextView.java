/*
 * A TextView whose background is a rounded GradientDrawable filled with the skin's common widget
 * color. XML attributes set the corner radius and an opacity fraction, and they are read before
 * the background is first built. The drawable is created once; each skin update then only refills
 * its color from SkinManager2.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.widget.SkinSupportable;

/**
 * 使用 YSSkinColorType 作为统一的widget类型<br/>
 */
public class SkinCommBGTextView extends TextView implements SkinSupportable{

    private GradientDrawable background;

    private float cornerRadius;

    /**
     * Opacity on a 0-255 scale, from an XML fraction: 1 gives 255, and 0.5 gives 127 after int
     * truncation. Without an AttributeSet it keeps the Java default of 0.
     */
    private int alpha;

    public SkinCommBGTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCommBGTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
        updateBackground();
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray array = getResources().obtainAttributes(attrs, KuqunResources.StyleableRes.skinCommBg);
        if (array == null) {
            return;
        }
        alpha = (int) (255 * array.getFloat(KuqunResources.StyleableRes.skinCommBgAlpha, 1f));
        // getDimension returns the radius converted to pixels.
        cornerRadius = array.getDimension(KuqunResources.StyleableRes.skinCommBgCornerRadius, 0);
        array.recycle();
    }

    @Override
    public void updateSkin() {
        updateBackground();
    }

    private void updateBackground() {
        int color = SkinManager2.getInstance().getColor(YSSkinColorType.COMMON_WIDGET);
        // Radius and alpha are applied only when the drawable is first created; later calls change
        // only its color.
        if (background == null) {
            background = new GradientDrawable();
            background.setCornerRadius(cornerRadius);
            background.setAlpha(alpha);
        }
        background.setColor(color);
        // The same drawable is set again so the view shows the new color.
        setBackgroundDrawable(background);
    }
}
