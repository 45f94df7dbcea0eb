/*
 * Text view that toggles between an active and a normal pair of text and background colours, both
 * read from XML attributes. The constructor reads the colours, computes an 18dp corner radius and
 * applies the normal state. applyState either builds a rounded solid background or recolours the
 * one already set.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.common.utils.SystemUtils;

/**
 * 自定义状态
 * 有控制状态的
 */
public class KuqunEnableTextView extends TextView {
    /**
     * All four colours stay 0, which is fully transparent, when no attribute set is given or an
     * attribute is absent.
     */
    private int activeTextColor;
    private int activeBgColor;
    private int normalTextColor;
    private int normalBgColor;

    /**
     * Pixel radius used only when applyState builds a new background, so it must be set before the
     * constructor's applyState call.
     */
    private int cornerRadius;

    public KuqunEnableTextView(Context context) {
        this(context, null);
    }

    public KuqunEnableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunEnableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);
        cornerRadius = SystemUtils.dpToPx(context, 18f);
        applyState(false);
    }

    /**
     * Reads straight from the XML attributes through Resources, so values coming only from a theme
     * or style are not applied, and defStyleAttr plays no part here.
     */
    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        Resources res = getResources();
        TypedArray a = res.obtainAttributes(attrs, KuqunResources.StyleableRes.KuqunEnableTextView);

        if (a == null) {
            return;
        }

        activeTextColor = a.getColor(KuqunResources.StyleableRes.KuqunEnableTextView_activeTextColor, 0);
        activeBgColor = a.getColor(KuqunResources.StyleableRes.KuqunEnableTextView_activeBgColor, 0);
        normalTextColor = a.getColor(KuqunResources.StyleableRes.KuqunEnableTextView_normalTextColor, 0);
        normalBgColor = a.getColor(KuqunResources.StyleableRes.KuqunEnableTextView_normalBgColor, 0);

        // Recycled only on the success path, after all four colours are read.
        a.recycle();
    }

    /**
     * Any background already on the view must be a GradientDrawable, because it is cast before
     * recolouring.
     */
    public void applyState(boolean selected) {
        setTextColor(selected ? activeTextColor : normalTextColor);

        Drawable drawable = getBackground();
        int color = selected ? activeBgColor : normalBgColor;

        // With no XML background, the constructor's call creates the rounded drawable, and later
        // calls recolour that same drawable in place.
        if (drawable == null) {
            drawable = LevelStyleHelper.createSolidDrawableRaw(color, cornerRadius);
        } else {
            GradientDrawable gDrawable = (GradientDrawable) drawable;
            gDrawable.setColor(color);
        }

        // Reapplied even when the existing drawable was only recoloured.
        LevelStyleHelper.setBackgroundCompat(this, drawable);
    }
}
