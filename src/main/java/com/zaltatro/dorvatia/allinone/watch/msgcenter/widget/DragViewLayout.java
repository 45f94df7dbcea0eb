/*
 * Lets the user drag one child, the view with id drag_view, around this frame, and on release
 * glides it to the nearer left or right edge. A ViewDragHelper built in the constructors receives
 * touches through onInterceptTouchEvent and onTouchEvent. Its callback keeps the child inside the
 * padded area below topLimit, and computeScroll drives the settle animation frame by frame. After
 * a drop, and again when the helper goes idle, the child's position is written into its
 * FrameLayout margins so a later layout pass keeps it there. setDragDisabled turns off
 * interception, touch handling and settling together.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.zaltatro.dorvatia.allinone.b.R;

public class DragViewLayout extends FrameLayout {

    private ViewDragHelper dragHelper;
    private View dragView;

    /**
     * Extra offset below the top padding that the dragged view may not cross; stays 0 until
     * setTopLimit sets it.
     */
    private int topLimit;
    /**
     * Bottom edge for the dragged view; a value not above 0 means the layout's own height is used.
     */
    private int bottomLimit;
    private boolean dragDisabled = false;
    private DragStateListener dragStateListener;

    public DragViewLayout(@NonNull Context context) {
        this(context, null);
    }

    public DragViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper(context);
    }

    public DragViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDragHelper(context);
    }

    private void initDragHelper(Context context) {
        // A sensitivity below 1 enlarges the helper's touch slop, here by 1/0.8 = 1.25 times, so a
        // drag starts only after a slightly longer move.
        dragHelper = ViewDragHelper.create(this, 0.8f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View view, int pointerId) {
                // Only the drag_view child can be captured; touches on other children are left to
                // them.
                return dragView == view;
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                Log.d("LiveRobotLayout", "clampViewPositionVertical: " + top + ", " + dy);
                // Keeps the top between topBound and bottomBound. Example: height 1000, paddingTop
                // 20, topLimit 100, a view 200 high, and no bottom padding or limit give the range
                // 120 to 800, so a move to 900 is held at 800.
                final int topBound = getPaddingTop() + topLimit;
                final int bottomBound =
                        (bottomLimit > 0 ? bottomLimit : getHeight()) - dragView.getHeight() - getPaddingBottom();
                return Math.min(Math.max(top, topBound), bottomBound);
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                Log.d("LiveRobotLayout", "clampViewPositionHorizontal: " + left + ", " + dx);
                // Keeps the view within the horizontal padding; with width 1080, no padding and a
                // view 200 wide, left stays within 0 to 880.
                final int leftBound = getPaddingLeft();
                final int rightBound = getWidth() - dragView.getWidth() - getPaddingRight();

                return Math.min(Math.max(left, leftBound), rightBound);
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                LayoutParams layoutParams = (LayoutParams) releasedChild.getLayoutParams();
                final int left = releasedChild.getLeft();
                final int top = releasedChild.getTop();
                // Margins are set to the dropped spot so a relayout during or after the slide does
                // not put the view back at its old margins; they are synced again when the helper
                // becomes idle.
                layoutParams.leftMargin = left - getPaddingLeft();
                layoutParams.topMargin = top - getPaddingTop();
                // Snaps by the view's center: with width 1080 and a view 200 wide, left 400 gives
                // center 500, which is at most 540, so the view slides to the left padding; left
                // 500 gives 600 and it slides right. The top is kept.
                if (left + (dragView.getWidth() / 2) <= getWidth() / 2) {
                    // smoothSlideViewTo returns true while movement remains, and the posted frame
                    // reaches computeScroll, which keeps the slide going.
                    if (dragHelper.smoothSlideViewTo(dragView, getPaddingLeft(), top)) {
                        ViewCompat.postInvalidateOnAnimation(DragViewLayout.this);
                    }
                } else {
                    if (dragHelper.smoothSlideViewTo(dragView,
                            getWidth() - dragView.getWidth() - getPaddingRight(), top)) {
                        ViewCompat.postInvalidateOnAnimation(DragViewLayout.this);
                    }
                }
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                // A range above zero on each axis lets the helper treat moves past the slop as a
                // drag even when the child handles clicks itself.
                return dragHelper.getTouchSlop();
            }

            @Override
            public int getViewVerticalDragRange(@NonNull View child) {
                return dragHelper.getTouchSlop();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                super.onViewDragStateChanged(state);
                // When a drag or slide ends, the margins are synced with the final position; the
                // listener is told of every state change.
                if (state == ViewDragHelper.STATE_IDLE) {
                    LayoutParams layoutParams = (LayoutParams) dragView.getLayoutParams();
                    layoutParams.leftMargin = dragView.getLeft() - getPaddingLeft();
                    layoutParams.topMargin = dragView.getTop() - getPaddingTop();
                }
                if (dragStateListener != null) {
                    dragStateListener.onDragStateChanged(state);
                }
            }
        });
    }

    public void setDragStateListener(DragStateListener listener) {
        this.dragStateListener = listener;
    }

    /**
     * Takes effect only while topLimit is still 0, so the first non-zero value sticks and later
     * calls are ignored.
     */
    public void setTopLimit(int limit) {
        if (topLimit == 0) {
            topLimit = limit;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The draggable child is looked up only after inflation, so the callbacks rely on this
        // layout being inflated with a drag_view child.
        dragView = findViewById(R.id.drag_view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragDisabled) {
            return super.onInterceptTouchEvent(ev);
        }
        // Returns true once the helper has captured drag_view, taking the rest of the gesture from
        // the children.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragDisabled) {
            return super.onTouchEvent(event);
        }
        // Reports the event as consumed only while a drag is in progress.
        dragHelper.processTouchEvent(event);
        return dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING;
    }

    public void setDragDisabled(boolean disabled) {
        this.dragDisabled = disabled;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling advances the slide by one frame and returns true while it is
        // unfinished, so another frame is posted; while dragging is disabled, a slide in progress
        // is not advanced.
        if ((dragDisabled == false) && dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public interface DragStateListener {
        void onDragStateChanged(int state);
    }
}
