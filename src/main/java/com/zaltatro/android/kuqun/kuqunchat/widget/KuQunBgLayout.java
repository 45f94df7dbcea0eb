/*
 * Gives a RelativeLayout a two-layer background: the skin's main background with a solid layer of
 * the skin's label shadow colour on top. updateSkin builds both layers, once from the constructor
 * and again on each later skin change.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.SkinBgType;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.widget.SkinSupportable;

/**
 * 皮肤背景上叠加一层阴影色
 */
public class KuQunBgLayout extends RelativeLayout implements SkinSupportable
{
    private int shadowColor;

    public KuQunBgLayout(Context context, AttributeSet attrs, int defStyleAttr )
    {
        super(context, attrs, defStyleAttr);
        // This transparent value is replaced at once by updateSkin, two lines below.
        shadowColor = 0x00000000;
        updateSkin();
    }

    public KuQunBgLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    @Override
    public void updateSkin()
    {
        shadowColor = SkinManager2.getInstance().getColor(YSSkinColorType.MSG_LABEL_SHADOW);
        Drawable d = SkinManager2.getInstance().getBackgroundDrawable(SkinBgType.MAIN);

        // LayerDrawable draws its layers in array order, so the shadow colour lies over the skin
        // background and tints it by the colour's own alpha.
        LayerDrawable l = new LayerDrawable(new Drawable[]{
                d, new ColorDrawable(shadowColor), });
        // setBackground exists only from API 16 (Jelly Bean); older devices need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(l);
        } else {
            setBackground(l);
        }
    }
}
