package com.zaltatro.dorvatia.allinone.watch.partyroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Holds the game of a party room. While scrolling is off (the game is played full screen or the
 * screen is locked), a touch on the game keeps the room's pages from scrolling away under it.
 */
public class PrGameContainerLayout extends FrameLayout {

    private boolean scrollEnabled = true;

    public PrGameContainerLayout(Context context) {
        super(context);
    }

    public PrGameContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrGameContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        if (!scrollEnabled && parent != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
