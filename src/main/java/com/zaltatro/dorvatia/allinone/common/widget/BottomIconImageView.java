package com.zaltatro.dorvatia.allinone.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An icon of the live room's bottom bar that follows the room's day or night style: in the night
 * style the icon is drawn dimmed, in the day style as it is. The style chosen last stays with the
 * view, and refreshIcon draws the icon again in it (after the icon was replaced).
 */
public class BottomIconImageView extends AppCompatImageView {

    /** Laid over the icon in the night style: black at 40% keeps the shape and dims it. */
    private static final int NIGHT_DIM_COLOR = Color.argb(102, 0, 0, 0);

    private boolean nightStyle;

    public BottomIconImageView(Context context) {
        super(context);
    }

    public BottomIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomIconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applyNightStyle() {
        nightStyle = true;
        refreshIcon();
    }

    public void applyDayStyle() {
        nightStyle = false;
        refreshIcon();
    }

    public boolean isNightStyle() {
        return nightStyle;
    }

    /** Draws the current icon again in the style chosen last. */
    public void refreshIcon() {
        if (nightStyle) {
            setColorFilter(NIGHT_DIM_COLOR, PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
        invalidate();
    }
}
