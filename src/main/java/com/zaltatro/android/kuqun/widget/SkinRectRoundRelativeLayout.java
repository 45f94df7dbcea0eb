/*
 * RelativeLayout that recolours its background with the skin's tab colour at construction and on
 * each skin update.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.widget.SkinSupportable;
import com.zaltatro.common.utils.KgLog;

public class SkinRectRoundRelativeLayout extends RelativeLayout implements SkinSupportable {

    public SkinRectRoundRelativeLayout(Context context) {
        this(context, null);
    }

    public SkinRectRoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinRectRoundRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after the super constructor, so the background from XML attributes is already set.
        updateSkin();
    }

    @Override
    public void updateSkin() {
        // A layout without a background makes getBackground() return null; the exception is logged
        // instead of thrown.
        try {
            int color = SkinManager2.getInstance().getColor(YSSkinColorType.TAB);
            // SRC_IN keeps the background's alpha mask, so its shape stays and only its colour
            // changes.
            getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
            KgLog.logThrowable("kugou", e);
        }
    }
}
