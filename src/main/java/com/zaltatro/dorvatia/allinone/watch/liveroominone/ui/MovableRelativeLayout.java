package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A room widget docked at a screen side that the user can drag while it is movable. It moves by
 * its left and top margins (not by translation), so the owner's margin animations start from the
 * real position. The vertical range runs from the reference edge of its margins to the offset
 * given by setOffsetY (above the edge when negative, below it when positive). On release it stays
 * in range and docks at the nearer side: on the right it snaps so that a widget of the collapsed
 * width touches the right edge; on the left the owner animates it in. The listener hears when a
 * drag starts and which side was chosen.
 */
public class MovableRelativeLayout extends RelativeLayout {

    public interface MoveListener {
        void onDragStart();

        void onMoveToLeft();

        void onMoveToRight();
    }

    private static final long SNAP_DURATION = 100L;

    private MoveListener moveListener;
    private boolean movable;
    private int offsetY;
    private float collapsedWidth;

    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private int downLeftMargin;
    private int downTopMargin;
    private boolean dragging;
    private ValueAnimator snapAnimator;

    public MovableRelativeLayout(Context context) {
        this(context, null);
    }

    public MovableRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    /** Only a movable widget follows the finger; while not movable touches go to the children. */
    public void setMovable(boolean movable) {
        this.movable = movable;
        if (!movable) {
            dragging = false;
        }
    }

    public boolean isMovable() {
        return movable;
    }

    /** The far end of the vertical range, in the coordinates of the top margin. */
    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /** Width of the docked widget, used to dock it at the right edge. */
    public void setCollapsedWidth(float collapsedWidth) {
        this.collapsedWidth = collapsedWidth;
    }

    /** Moves the widget back into its vertical range, as after the range changed. */
    public void updatePosition() {
        ViewGroup.MarginLayoutParams params = marginParams();
        if (params == null) {
            return;
        }
        int top = clampTop(params.topMargin);
        if (top != params.topMargin) {
            params.topMargin = top;
            setLayoutParams(params);
        }
    }

    private ViewGroup.MarginLayoutParams marginParams() {
        ViewGroup.LayoutParams params = getLayoutParams();
        return params instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) params : null;
    }

    private int clampTop(int top) {
        int low = Math.min(0, offsetY);
        int high = Math.max(low, Math.max(0, offsetY) - getHeight());
        return Math.max(low, Math.min(high, top));
    }

    private int parentWidth() {
        return getParent() instanceof View ? ((View) getParent()).getWidth() : 0;
    }

    private int clampLeft(int left) {
        int parentWidth = parentWidth();
        if (parentWidth <= 0) {
            return left;
        }
        return Math.max(0, Math.min(parentWidth - getWidth(), left));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!movable) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && passedSlop(ev)) {
                    startDrag();
                    return true;
                }
                break;
            default:
                break;
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!movable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && passedSlop(event)) {
                    startDrag();
                }
                if (dragging) {
                    moveTo(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                    return true;
                }
                return super.onTouchEvent(event);
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent event) {
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        ViewGroup.MarginLayoutParams params = marginParams();
        downLeftMargin = params != null ? params.leftMargin : 0;
        downTopMargin = params != null ? params.topMargin : 0;
        dragging = false;
    }

    private boolean passedSlop(MotionEvent event) {
        float dx = event.getRawX() - downRawX;
        float dy = event.getRawY() - downRawY;
        return dx * dx + dy * dy > touchSlop * touchSlop;
    }

    private void startDrag() {
        dragging = true;
        if (snapAnimator != null) {
            snapAnimator.cancel();
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (moveListener != null) {
            moveListener.onDragStart();
        }
    }

    private void moveTo(MotionEvent event) {
        ViewGroup.MarginLayoutParams params = marginParams();
        if (params == null) {
            return;
        }
        params.leftMargin = clampLeft(downLeftMargin + (int) (event.getRawX() - downRawX));
        params.topMargin = clampTop(downTopMargin + (int) (event.getRawY() - downRawY));
        setLayoutParams(params);
    }

    private void release() {
        final ViewGroup.MarginLayoutParams params = marginParams();
        if (params == null) {
            return;
        }
        params.topMargin = clampTop(params.topMargin);
        setLayoutParams(params);
        int parentWidth = parentWidth();
        boolean toLeft = parentWidth <= 0 || params.leftMargin + getWidth() / 2 < parentWidth / 2;
        if (toLeft) {
            if (moveListener != null) {
                moveListener.onMoveToLeft();
            }
            return;
        }
        int target = Math.max(0, parentWidth - Math.round(collapsedWidth));
        snapAnimator = ValueAnimator.ofInt(params.leftMargin, target);
        snapAnimator.setDuration(SNAP_DURATION);
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.MarginLayoutParams current = marginParams();
                if (current != null) {
                    current.leftMargin = (Integer) animation.getAnimatedValue();
                    setLayoutParams(current);
                }
            }
        });
        snapAnimator.start();
        if (moveListener != null) {
            moveListener.onMoveToRight();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (snapAnimator != null) {
            snapAnimator.cancel();
        }
        dragging = false;
        super.onDetachedFromWindow();
    }
}
