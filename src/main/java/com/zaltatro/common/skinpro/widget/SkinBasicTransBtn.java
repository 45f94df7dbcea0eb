/*
 * An image button whose image is tinted with the skin's BASIC_WIDGET color each time refreshSkin
 * runs; nothing in this class calls it, so the tint appears only once a caller does.
 */
package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.widget.KGTransImageButton;

public class SkinBasicTransBtn extends KGTransImageButton {

    public SkinBasicTransBtn(Context context) {
        super(context);
    }

    public SkinBasicTransBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinBasicTransBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void refreshSkin() {
        // ImageView.setColorFilter(int) tints with SRC_ATOP, so the image keeps its shape and
        // alpha and takes on the color.
        this.setColorFilter(SkinManager2.getInstance().getColor(YSSkinColorType.BASIC_WIDGET));
    }
}
