/*
 * Lays out children as a LinearLayout and calls applyPressedState after each drawable state
 * change, such as press, focus or selection, as long as pressedEnabled is true. Subclasses
 * override that hook to restyle themselves; the framework's own state handling runs first either
 * way.
 */
package com.zaltatro.common.widget.pressedLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AbsPressedLinearLayout extends LinearLayout
{
    public boolean  pressedEnabled = true;
    public AbsPressedLinearLayout (Context context , AttributeSet attrs, int defStyle)
    {
        super(context , attrs,defStyle);
    }

    public AbsPressedLinearLayout (Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (pressedEnabled) 
        {
            applyPressedState();
        }
    }

    /**
     *  唯一重写点，用于控制点击状态
     */
    public void applyPressedState(){}
}
