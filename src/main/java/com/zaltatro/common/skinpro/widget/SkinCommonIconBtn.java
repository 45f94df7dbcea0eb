/*
 * An image button tinted with the skin's COMMON_WIDGET color. Each refreshSkin reads the current
 * color, builds a filter for it through SkinManager2 and sets that filter on the image, so a skin
 * switch shows on the next call.
 */
package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;

public class SkinCommonIconBtn extends ImageButton implements SkinSupportable {

    /**
     * Rebuilt on every refreshSkin; holds the last filter applied.
     */
    private ColorFilter colorFilter;

    public SkinCommonIconBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCommonIconBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void resolveFilter() {
        int commonWidgetColor = SkinManager2.getInstance().getColor(YSSkinColorType.COMMON_WIDGET);
        SkinManager2.getInstance();
        this.colorFilter = SkinManager2.getColorFilter(commonWidgetColor);
    }

    @Override
    public void refreshSkin() {
        this.resolveFilter();
        this.setColorFilter(this.colorFilter);
    }
}
