/*
 * Tints a view's background with the skin colour resolved for this attribute; SRC_ATOP keeps the
 * drawable's transparent pixels transparent, and views without a background are skipped.
 */
package com.zaltatro.common.skinpro.apply;

import android.graphics.PorterDuff;
import android.view.View;

import com.zaltatro.common.skinpro.color.SkinManager2;

/**
 *
 * 描述：背景着色属性，替换Drawable Color
 */

public class BackgroundTintAttr extends SkinAttrBase {

    @Override
    public void apply(View view) {
        if (view.getBackground() != null) {
            int color = SkinManager2.getInstance().getColor(this);
            view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
