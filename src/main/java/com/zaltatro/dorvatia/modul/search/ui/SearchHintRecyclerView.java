/*
 * Makes this list the parent of a nested-scrolling child so that vertical drags scroll the list
 * first: upward content movement is consumed here until the list reaches its end, downward
 * movement only once the child can no longer scroll up. Touch dispatch keeps a finger-down flag,
 * which the pre-scroll step uses to halt child flings. Once a hint position and callback are set,
 * it also raises one enter and one exit callback per gesture for touches below that item's top. A
 * stop listener is told whenever a nested scroll ends.
 */
package com.zaltatro.dorvatia.modul.search.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 作为嵌套滑动父容器的RecyclerView，先于子View消费竖直滑动；
 * 触摸落在标记位置的item顶部以下时通知外部。
 */
public class SearchHintRecyclerView extends RecyclerView implements NestedScrollingParent2 {
    /**
     * -1 turns the hint check off; otherwise an adapter position whose view's top edge bounds the
     * hint area.
     */
    private int hintPosition = -1;
    private TouchCallback touchCallback;
    /**
     * True between onHintEnter and onHintExit, so each fires once per gesture.
     */
    private boolean hintActive;
    //是否手指按下
    private boolean touchDown = false;
    private StopScrollListener stopScrollListener;

    public SearchHintRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SearchHintRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHintRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        if (target instanceof RecyclerView) {
            //停止目标RecyclerView的惯性嵌套滑动
            ((RecyclerView) target).stopNestedScroll(1);
        }
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {

    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        if (stopScrollListener != null) {
            stopScrollListener.onScrollStopped(target, type);
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (target == null) {
            return;
        }

        //手指触摸目标View时，停止RecycleView已经处于惯性滑动了的.
        if (type == 1 && touchDown) {
            if (target instanceof NestedScrollingChild2) {
                ((NestedScrollingChild2) target).stopNestedScroll(1);
            }
            return;
        }
        // Upward content scroll: this view scrolls first and consumes at most range minus extent minus offset.
        // For example, range 1000, extent 800, offset 0 and dy 300 consume 200.
        if (dy > 0) {
            if (canScrollVertically(1)) {
                int max = Math.min(computeVerticalScrollRange() - computeVerticalScrollExtent()
                        - computeVerticalScrollOffset(), dy);
                scrollBy(0, max);
                consumed[1] = max;
            }
        } else if (!ViewCompat.canScrollVertically(target, -1)) {
            // Consumes at most the current offset back to the top, e.g. offset 150 and dy -300
            // consume -150 and leave -150 for the child.
            int min = Math.max(-computeVerticalScrollOffset(), dy);
            scrollBy(0, min);
            consumed[1] = min;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDown = true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            touchDown = false;
        }

        if (null != touchCallback && hintPosition != -1) {
            // If the hint item is not laid out, screen stays {0, 0}, so any touch with positive
            // raw Y counts as below its top.
            View viewByPosition = getLayoutManager().findViewByPosition(hintPosition);
            int[] screen = new int[2];
            if (null != viewByPosition) {
                viewByPosition.getLocationOnScreen(screen);
            }
            // Enter fires only on DOWN or MOVE; a touch that starts above the item's top fires it
            // later once a MOVE crosses below.
            if (ev.getRawY() > screen[1] && !hintActive && (ev.getAction() == MotionEvent.ACTION_DOWN
                    || ev.getAction() == MotionEvent.ACTION_MOVE)) {
                hintActive = true;
                touchCallback.onHintEnter();
            }
            if (hintActive && (ev.getAction() == MotionEvent.ACTION_UP
                    || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
                hintActive = false;
                touchCallback.onHintExit();
            }
        }
        // Hint tracking never consumes events; every event still goes through the normal dispatch.
        return super.dispatchTouchEvent(ev);
    }

    public void setHintPosition(int hintPosition) {
        this.hintPosition = hintPosition;
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    public void setStopScrollListener(StopScrollListener stopScrollListener) {
        this.stopScrollListener = stopScrollListener;
    }

    public interface TouchCallback {
        /**
         * 按下或移动时触摸点位于标记位置item的顶部以下
         */
        void onHintEnter();

        /**
         * 进入后手指抬起或事件取消
         */
        void onHintExit();
    }

    public interface StopScrollListener {
        void onScrollStopped(@NonNull View target, int type);
    }

}
