/*
 * A relative layout whose background is one drawable resource loaded twice and tinted two ways: a
 * faint normal tint and a darker pressed tint. The two are swapped on each drawable state change,
 * and updateSkin re-tints both.
 */
package com.zaltatro.android.kuqun.gift.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.skinpro.widget.SkinSupportable;

public class SkinAlpha6BERelativeLayout extends RelativeLayout implements SkinSupportable {

    /**
     * Both constructors apply the background, so through this one it runs twice. The second run
     * only re-tints and re-sets, because both drawables are already loaded.
     */
    public SkinAlpha6BERelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
        applySkinBackground();
    }

    public SkinAlpha6BERelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applySkinBackground();
    }

    private Drawable normalBackground, pressedBackground;

    /**
     * Loads each drawable once and re-applies its color filter on every call; the normal tint is
     * 0xff666666 at alpha fraction 0.06. The method always ends on the normal background, whatever
     * the current state, until the next state change.
     */
    public void applySkinBackground(){
        if (normalBackground == null){
            normalBackground = getResources().getDrawable(KuqunResources.DrawableRes.skin_alpha_background);
        }
        normalBackground.setColorFilter(ColorUtils2.withAlphaFraction(0xff666666,0.06f), PorterDuff.Mode.SRC_IN);

        //press状态，背景色是0x333333，透明度0.1
        if(pressedBackground == null) {
            pressedBackground = getResources().getDrawable(KuqunResources.DrawableRes.skin_alpha_background);
        }
        pressedBackground.setColorFilter(ColorUtils2.withAlphaFraction(0xff333333,0.1f), PorterDuff.Mode.SRC_IN);

        setBackgroundDrawable(normalBackground);
    }

    @Override
    public void updateSkin() {
        applySkinBackground();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        //按钮处于pressed、focusable或selected状态时换上按下的背景图
        if ( isPressed() || isFocusable() || isSelected()) {
            // Any of the pressed, focusable or selected states picks the pressed drawable, so a
            // focusable layout shows it even when it is not pressed.
            setBackgroundDrawable(pressedBackground);
        } else {
            setBackgroundDrawable(normalBackground);
        }
    }
}
