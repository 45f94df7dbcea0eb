/*
 * Lets the user drag the last child around this FrameLayout through ViewDragHelper, keeping at
 * least half its width on screen horizontally and its whole height inside the padded area
 * vertically. The drag callback records the child's top-left corner in position. onLayout places
 * the child there on every layout pass, so a relayout does not snap it back to its XML position.
 * dispatchTouchEvent tests each ACTION_DOWN against the child's on-screen bounds and, on a hit,
 * asks the live room activity to stop its own sliding until the gesture ends. Callers can query
 * whether the child was dragged, and how far down, or move it with smoothMoveTo.
 */
package com.zaltatro.dorvatia.allinone.common.widget.common;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.enter.ViewPreInflater;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;

public class LyricDraggableLayout extends FrameLayout {
    private ViewDragHelper dragHelper;
    /**
     * Left and top of dragTarget in this layout's coordinates, updated by drags and by
     * smoothMoveTo; getPosition hands out copies of it.
     */
    private Point position = new Point();

    /** 拖动目标 */
    private View dragTarget;
    /** 是否允许拦截touch事件 */
    private boolean interceptEnabled = true;
    private int topOffset;

    private boolean dragged = false;

    /**
     * True while the last reported top is greater than dragThreshold; it is recomputed on every
     * move.
     */
    private boolean draggedDown = false;

    private PositionListener positionListener;

    /** 超过该Y坐标即视为向下拖动 */
    private int dragThreshold;

    /**
     * Set when a gesture starts on the drag target, and checked on ACTION_UP or ACTION_CANCEL to
     * decide whether to re-enable activity sliding.
     */
    private boolean intercepting;

    /** 拖拽的最小Y坐标 */
    private int minDragY = 0;

    public interface PositionListener {
        void onPositionChanged(int x, int y);
    }

    public LyricDraggableLayout(Context context) {
        this(context, null);
    }

    public LyricDraggableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** 锚点：非 null 时以其宽度限制水平拖动范围 */
    private View anchorView = null;

    /**
     * While it is set and has a nonzero width, the anchor's width replaces half the child's width
     * as the distance the child may hang past either side.
     */
    public void setAnchorView(View v) { anchorView = v; }

    /**
     * Does nothing without an anchor. Otherwise it clears the anchor and, if the child's left edge
     * was right of the horizontal centre, slides it back to the centre at the same height; in a
     * layout 1080 wide, a left of 600 moves to 540.
     */
    public void releaseAnchor() {
        if (anchorView == null) return;
        int x = position.x;
        boolean wasRight = x > (getWidth() / 2);
        anchorView = null;
        if (wasRight) {
            smoothMoveTo(getWidth() / 2, position.y);
        }
    }

    public LyricDraggableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper(context);
    }

    private void initDragHelper(Context context) {
        dragHelper = ViewDragHelper.create(this, 0.8f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the drag target can be captured; drags on other children are ignored.
                return (child == dragTarget);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                int paddingLeft = getPaddingLeft();
                int maxLeftAllowPos;
                if (anchorView != null && anchorView.getWidth() > 0) {
                    maxLeftAllowPos = anchorView.getWidth();
                } else {
                    maxLeftAllowPos = child.getWidth() / 2;
                }
                // With no anchor, padding 0, a parent 1080 wide and a child 200 wide, left is
                // clamped to -100..980, so half the child can leave either side.
                int min = -maxLeftAllowPos + paddingLeft;
                int max = getWidth() - maxLeftAllowPos - paddingLeft;
                return Math.min(Math.max(left, min), max);
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                int paddingTop = getPaddingTop();
                // Keeps the child between paddingTop and paddingTop above the bottom; with height
                // 1920, a child 300 tall and padding 0, the range is 0..1620.
                int bottomBorder = getHeight() - child.getHeight() - paddingTop;
                int clampedTop = Math.min(Math.max(top, paddingTop), bottomBorder);
                // The floor applies only when zoom is allowed and minDragY is positive. It is
                // checked after the clamp, so a minDragY larger than bottomBorder wins over the
                // bottom limit.
                if (ViewerFeatureSwitch.isZoomAllowed() && minDragY > 0 && clampedTop < minDragY) {
                    return minDragY;
                }
                return clampedTop;
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                if (changedView == dragTarget) {
                    position.x = dragTarget.getLeft();
                    position.y = dragTarget.getTop();

                    dragged = true;

                    // dragThreshold is the zoom button size read at init, so a child top below
                    // that height counts as dragged down.
                    if (position.y > dragThreshold) {
                        draggedDown = true;
                    } else {
                        draggedDown = false;
                    }

                    if (positionListener != null) {
                        positionListener.onPositionChanged(position.x, position.y);
                    }
                }
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A nonzero range lets ViewDragHelper take over the gesture once the touch slop is
                // passed, even when the child or its descendants consume touches.
                return (dragTarget == child) ? child.getWidth() : 0;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return (dragTarget == child) ? child.getHeight() : 0;
            }

            // On capture, ancestors are told not to intercept the rest of the gesture, so a
            // scrolling parent cannot take over the drag.
            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                LogUtil.info("LyricDraggableLayout", "onViewCaptured: capturedChild is " + capturedChild);
                //child被拖动时请求不拦截
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                LogUtil.info("LyricDraggableLayout", "onViewReleased: releasedChild is " + releasedChild);
                super.onViewReleased(releasedChild, xvel, yvel);
            }
        });
        dragThreshold = ViewerFeatureSwitch.getZoomButtonSize(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw coordinates are relative to the screen, which matches getLocationOnScreen in
        // isTouchInView.
        int keyX = (int) ev.getRawX();
        int keyY = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                boolean isInterceptFlag = isTouchInView(dragTarget, keyX, keyY);

                LogUtil.info("LyricDraggableLayout", "dispatchTouchEvent: isInterceptFlag" + isInterceptFlag);

                if (isInterceptFlag) {
                    intercepting = true;
                    notifyLiveRoomActivity(false);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (intercepting) {
                    notifyLiveRoomActivity(true);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void notifyLiveRoomActivity(boolean enabled) {
        // Sliding is toggled only when the resolved context is the live room activity; for any
        // other context the call does nothing.
        Context context = ViewPreInflater.INSTANCE.getRealContext(this);
        if (context instanceof FALiveRoomInOneActivity) {
            ((FALiveRoomInOneActivity) context).setSlidingEnabled(enabled);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled, touches go to the children and no drag can start through interception.
        if (!interceptEnabled) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // The event counts as consumed only while a drag is in progress.
        return dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING; // 正在拖拽中
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Needs the dragTarget set in onFinishInflate, so the layout must hold at least one child.
        int childHeight = dragTarget.getMeasuredHeight();
        int parentHeight = bottom - top;

        int reviseLeft = position.x;
        int reviseTop = position.y;

        // If the stored top would push the child's bottom past this layout, it is laid out higher
        // instead: a parent 500 tall with a 300-tall child at top 350 places it at 200. position
        // itself is not changed.
        if ((reviseTop + childHeight) > parentHeight) {
            reviseTop = parentHeight - childHeight;
        }

        // Hides the child when the layout is no taller than it. Once there is room, the child is
        // made VISIBLE again, even if it was hidden or gone for another reason.
        if (parentHeight <= childHeight && dragTarget.getVisibility() == View.VISIBLE) {
            dragTarget.setVisibility(View.INVISIBLE);
        } else if (parentHeight > childHeight && dragTarget.getVisibility() != View.VISIBLE) {
            dragTarget.setVisibility(View.VISIBLE);
        }

        dragTarget.layout(
            reviseLeft,
            reviseTop,
            reviseLeft + dragTarget.getMeasuredWidth(),
            reviseTop + dragTarget.getMeasuredHeight()
        );
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The last child becomes the drag target; children added after inflation are not picked
        // up.
        dragTarget = getChildAt(getChildCount() - 1);
    }

    public void smoothMoveTo(int x, int y) {
        if (dragTarget != null) {
            // The destination is recorded at once, before the slide finishes, so getPosition and
            // the next layout already use the target point.
            dragHelper.smoothSlideViewTo(dragTarget, x, y);
            position.x = x;
            position.y = y;
        }
    }

    /** Same as getPosition. */
    public Point getCurrentPosition() {
        return getPosition();
    }

    public Point getPosition() {
        return new Point(position);
    }

    public void setInterceptEnabled(boolean enabled) {
        this.interceptEnabled = enabled;
    }

    public boolean isDragged() {
        return dragged;
    }

    public boolean isDraggedDown() {
        return draggedDown;
    }

    public void resetDragState() {
        this.dragged = false;
        this.draggedDown = false;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    public void setMinDragY(int minDragY) {
        this.minDragY = minDragY;
    }

    /**
     * Compares against measured size with inclusive edges, so a touch exactly on the right or
     * bottom border counts as inside.
     */
    private boolean isTouchInView(View view, int rx, int ry) {
        if (view == null) return false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        // 判断落点坐标是否在控件范围内
        return ry >= top && ry <= bottom && rx >= left && rx <= right;
    }


}
