package com.zaltatro.dorvatia.allinone.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The app's vertical pager: the vertical ViewPager of loveshow, with the client height and a drag
 * hook (performDrag) that subclasses may refuse.
 */
public class VerticalViewPager extends com.zaltatro.dorvatia.modul.loveshow.play.widget.VerticalViewPager {

    private float lastMotionY;
    private MotionEvent dragEvent;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The height the pages get: the measured height less the top and bottom padding. */
    public int getClientHeight() {
        return getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragEvent == null) {
            float deltaY = lastMotionY - y;
            lastMotionY = y;
            dragEvent = event;
            try {
                performDrag(deltaY);
            } finally {
                dragEvent = null;
            }
            return true;
        }
        lastMotionY = y;
        return super.onTouchEvent(event);
    }

    /**
     * Moves the pages by a drag of deltaY pixels (the move event being handled); returns whether
     * the pager took the drag. Subclasses return false to refuse it.
     */
    protected boolean performDrag(float deltaY) {
        MotionEvent event = dragEvent;
        return event != null && super.onTouchEvent(event);
    }
}
