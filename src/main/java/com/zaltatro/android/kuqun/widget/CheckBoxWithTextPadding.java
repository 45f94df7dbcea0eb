/*
 * Checkbox whose left compound padding includes the skin drawable's width on old platform
 * versions, so the text is not drawn over the box.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.zaltatro.common.skinpro.widget.SkinCustomCheckbox;

public class CheckBoxWithTextPadding extends SkinCustomCheckbox {
    public CheckBoxWithTextPadding(final Context context) {
        super(context);
    }

    public CheckBoxWithTextPadding(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getCompoundPaddingLeft() {
        // Below API 17 the drawable's intrinsic width is added. From API 17 on, the framework
        // value is returned unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int dx = super.getCompoundPaddingLeft();
            final Drawable drawable = getSkinDrawable();
            if (drawable != null) dx += drawable.getIntrinsicWidth();
            return dx;
        } else {
            return super.getCompoundPaddingLeft();
        }
    }
}
