/*
 * Shows a tinted gender icon, or hides the view, based on an integer code. Code 0 shows the
 * icSexFemale drawable in the female color, code 1 shows the icSexMale drawable in the male color,
 * and any other value hides the view. The color strings are parsed on each setSex call, so the
 * setters take effect only at the next call.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.skinpro.color.SkinManager2;

/**
 * 性别ImageView, 根据输入的性别, 设置对应的性别图片
 */
public class KGSexImageView extends ImageView {
    /**
     * These are hex strings for Color.parseColor. A string it cannot parse makes setSex throw
     * IllegalArgumentException.
     */
    private String maleColorHex = "#71c4ff";
    private String femaleColorHex = "#ff8ab1";

    public KGSexImageView(Context context) {
        super(context);
    }

    public KGSexImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGSexImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSex(int sex) {
        switch (sex) {
        case 0:
            setImageResource(KuqunResources.DrawableRes.icSexFemale);
            SkinManager2.getInstance();
            // The filter color is the result of tintColor applied to the parsed hex, not the raw
            // hex.
            setColorFilter(SkinManager2.tintColor(Color.parseColor(femaleColorHex)));
            setVisibility(VISIBLE);
            break;
        case 1:
            setImageResource(KuqunResources.DrawableRes.icSexMale);
            SkinManager2.getInstance();
            setColorFilter(SkinManager2.tintColor(Color.parseColor(maleColorHex)));
            setVisibility(VISIBLE);
            break;
        // Code 2, like every other value outside 0 and 1, hides the view with GONE, so it takes no
        // layout space.
        case 2:
            setVisibility(GONE);
            break;
        default:
            setVisibility(GONE);
            break;
        }
    }

    public void setMaleColor(String maleColorHex) {
        // This does not restyle an icon already shown. It only affects the next setSex call.
        this.maleColorHex = maleColorHex;
    }

    public void setFemaleColor(String femaleColorHex) {
        this.femaleColorHex = femaleColorHex;
    }
}
