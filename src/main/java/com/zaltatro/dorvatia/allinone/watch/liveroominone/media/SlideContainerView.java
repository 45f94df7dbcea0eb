package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The container the room slides in: its first child is the view above the room (the previous
 * room's cover), its last child the view below it (the next room's cover); the room hides or
 * moves them while it slides or clears its screen.
 */
public class SlideContainerView extends FrameLayout {

    public SlideContainerView(Context context) {
        super(context);
    }

    public SlideContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getTopView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    public View getBottomView() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }
}
