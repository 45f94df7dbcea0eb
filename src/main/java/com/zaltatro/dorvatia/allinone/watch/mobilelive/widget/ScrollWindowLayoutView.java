package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The room's sliding window: it holds the slide state the room last settled on, and tells whether
 * the touch under way has moved far enough to count as a slide. While a slide animation runs, new
 * touches do not count as slides.
 */
public class ScrollWindowLayoutView extends FrameLayout {
    private int state;
    private boolean animating;
    private boolean scrolled;
    private float downX;
    private float downY;
    private final int touchSlop;

    public ScrollWindowLayoutView(Context context) {
        this(context, null);
    }

    public ScrollWindowLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollWindowLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /** True once the current touch moved beyond the touch slop; reset by the next down. */
    public boolean isScrolled() {
        return scrolled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                scrolled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!animating && !scrolled
                        && (Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop)) {
                    scrolled = true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event) || scrolled;
    }
}
