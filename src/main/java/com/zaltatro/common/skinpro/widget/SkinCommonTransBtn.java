/*
 * The same button as SkinBasicTransBtn, marked SkinSupportable, but tinted with COMMON_WIDGET
 * instead of BASIC_WIDGET.
 */
package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;

public class SkinCommonTransBtn extends SkinBasicTransBtn implements SkinSupportable {

    public SkinCommonTransBtn(Context context) {
        super(context);
    }

    public SkinCommonTransBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCommonTransBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshSkin() {
        // Replaces the parent's tint outright; the parent's refreshSkin is not called.
        this.setColorFilter(SkinManager2.getInstance().getColor(YSSkinColorType.COMMON_WIDGET));
    }
}
