/*
 * A LinearLayout whose background drawable is recolored with the skin's TAB color each time
 * applySkin runs. A layout with no background gets no tint.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.skinpro.widget.SkinSupportable;

public class KGSkinTabLinearLayout extends LinearLayout implements SkinSupportable {

    public KGSkinTabLinearLayout(Context context) {
        super(context);
    }

    public KGSkinTabLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGSkinTabLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applySkin() {
        SkinManager2 manager2 = SkinManager2.getInstance();

        int background = manager2.getColor(YSSkinColorType.TAB);

        Drawable mDrawable = getBackground();
        if(mDrawable!=null) {
            // SRC_ATOP paints the tab color only over the drawable's opaque pixels, so the
            // background keeps its shape.
            mDrawable.setColorFilter(ColorUtils2.withAlphaFraction(background,1.0f), PorterDuff.Mode.SRC_ATOP);
        }
        this.setBackgroundDrawable(mDrawable);
    }
}
