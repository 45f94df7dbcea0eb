/*
 * Sets an up or down arrow as the right compound drawable of a TextView and clears the other three
 * sides.
 */
package com.zaltatro.dorvatia.modul.livehall.helper;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.res.R;

public class DrawableHelper {
    public static void setRightDrawable(boolean isUp, TextView rightNav) {
        // setCompoundDrawables draws each drawable within its existing bounds, so every arrow gets
        // bounds of its minimum width and height before use.
        Drawable drawableUp = ContextCompat.getDrawable(DorvatiaRouter.getApplication(), R.drawable.ic_arrow_up);
        drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
        Drawable drawableDown = ContextCompat.getDrawable(DorvatiaRouter.getApplication(), R.drawable.ic_arrow_down);
        drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
        if (isUp) {
            rightNav.setCompoundDrawables(null, null, drawableUp, null);
        } else {
            rightNav.setCompoundDrawables(null, null, drawableDown, null);
        }
    }
}
