package com.zaltatro.android.kuqun.kuqunchat.slidebar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list inside the vertical side bar list: while it is touched it keeps the parent
 * from taking the gesture, so sideways drags scroll this list.
 */
public class SlidebarRecyclerView extends RecyclerView {

    public SlidebarRecyclerView(Context context) {
        super(context);
    }

    public SlidebarRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidebarRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }
}
