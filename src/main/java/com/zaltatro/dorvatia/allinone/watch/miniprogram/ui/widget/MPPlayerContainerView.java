package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame a floating mini program's view sits in over the live room's player; its size and place
 * follow the program's popup layout.
 */
public class MPPlayerContainerView extends FrameLayout {
    public MPPlayerContainerView(Context context) {
        super(context);
    }

    public MPPlayerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
