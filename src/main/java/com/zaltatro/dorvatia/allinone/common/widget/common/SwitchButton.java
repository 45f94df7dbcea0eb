package com.zaltatro.dorvatia.allinone.common.widget.common;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.widget.Switch;

/**
 * The on/off switch of the chat input panels: the common Switch under the name the layouts use.
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
