/*
 * Layout that watches horizontal drags passing through it to a RecyclerView it holds, and reports
 * them to a ScrollListener. It consumes no events. On a press it records the x position and which
 * directions may be reported, based on the RecyclerView's scroll state at that moment. On each
 * move it reports 1 for a leftward drag or 2 for a rightward drag once the distance passes the
 * slop. Every event is then handed on to the normal dispatch.
 */
package com.zaltatro.android.kuqun.main.mykuqun;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RecyclerViewScrollFixLayout extends LinearLayout {

    private RecyclerView recyclerView;

    private int downX;

    private int touchSlop;

    private boolean canScrollForward;
    private boolean canScrollBackward;

    private ScrollListener scrollListener;

    public RecyclerViewScrollFixLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public RecyclerViewScrollFixLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        // The paging slop is doubled, so a drag must travel farther than this before onScroll
        // fires.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context)) * 2;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.downX = (int) ev.getX();

            if (scrollListener != null) {
                scrollListener.onTouchDown();
            }

            // Both flags are fixed at press time. canScrollForward is true only when the
            // RecyclerView cannot scroll toward its end (canScrollHorizontally(1) is false).
            // canScrollBackward is true only when it cannot scroll toward its start. With no
            // RecyclerView set, both flags are false and no onScroll is sent.
            canScrollForward = !isAtEnd();
            canScrollBackward = !isAtStart();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // dx is measured from the press point, so onScroll fires on every move past the slop,
            // not once per gesture. Example: with a slop of 32 and a press at 200, a move to 150
            // gives dx -50. Since 50 > 32, event 1 is reported if canScrollForward is true.
            int dx = (int) (ev.getX() - downX);

            if (dx < 0) {
                if (canScrollForward && Math.abs(dx) > touchSlop) {
                    scrollListener.onScroll(1);
                }
            } else {
                if (canScrollBackward && Math.abs(dx) > touchSlop) {
                    scrollListener.onScroll(2);
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    private boolean isAtEnd() {
        if (recyclerView == null) {
            return true;
        }
        return recyclerView.canScrollHorizontally(1);
    }

    private boolean isAtStart() {
        if (recyclerView == null) {
            return true;
        }
        return recyclerView.canScrollHorizontally(-1);
    }

    /**
     * Source-only marker for onScroll's argument: 1 means a leftward drag and 2 a rightward one.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScrollEvent {
    }

    public interface ScrollListener {

        void onTouchDown();

        void onScroll(@ScrollEvent int event);

    }
}
