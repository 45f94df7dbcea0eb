/*
 * A vertical nested-scrolling parent for a page with a top header, a middle section and a pager.
 * onNestedPreScroll decides each step: collapse or expand the header between scrollY 0 and
 * topViewHeight, pass upward steps on to the registered RecyclerView once the header is gone, or,
 * at the top on a downward touch drag, hand the distance to the callback as head overscroll.
 * scrollTo checks every move against the edge rules and clamps it into that range.
 * dispatchTouchEvent watches the finger to lock the pager once a drag turns vertical and to stop
 * flings while the finger is down. The three child views must be found in onFinishInflate before
 * measuring and sizing read their heights.
 */
package com.zaltatro.dorvatia.allinone.user.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.b.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.recycler.RecyclerViewProvider;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.FxStickyViewPager;

public class FxUserInfoScrollLayout extends LinearLayout
        implements NestedScrollingParent2, RecyclerViewProvider {
    /**
     * Receives scroll changes, head overscroll distances and end-of-scroll notices; every call
     * site checks it for null.
     */
    ScrollCallback callback;
    private View topView, middleView, pagerView;
    /**
     * Largest scrollY allowed: the top view height minus bottomOffset plus extraHeight, set in
     * onSizeChanged and checkScrollToTop.
     */
    private int topViewHeight;
    /**
     * Subtracted both from the pager height in onMeasure and from topViewHeight.
     */
    private int bottomOffset;//底部偏移量
    /**
     * Receives the upward distance once the header is fully collapsed, when it is not itself the
     * scrolling child.
     */
    private RecyclerView recyclerView;
    /**
     * True once a downward drag at the top has gone to the callback; while set, the layout stops
     * scrolling itself and onSizeChanged keeps the current range.
     */
    boolean headConsumed = false;
    /**
     * When false, onMeasure leaves the pager size alone and scrollTo limits upward moves by
     * getMaxScrollOffset.
     */
    private boolean fitContent = true;//是否根据内容调整大小
    /**
     * Posted 200 ms after a stop that followed head overscroll, so the flag still holds for events
     * arriving in that window.
     */
    Runnable resetFlagTask = new Runnable() {
        @Override
        public void run() {
            headConsumed = false;
        }
    };
    /**
     * Added to the top view height whenever topViewHeight is computed.
     */
    private int extraHeight;
    /**
     * Type of the most recent nested scroll start, compared in onStopNestedScroll.
     */
    int nestedScrollType = 0;
    //触摸相关
    private int touchSlop;
    private float downX, downY;
    /**
     * Makes the direction test run only once per gesture.
     */
    private boolean directionDecided = false;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; used to stop flings while the finger
     * is still down.
     */
    private boolean touchActive = false;
    private ScrollLockListener scrollLockListener;

    public FxUserInfoScrollLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Minimum finger travel before a move counts as a drag in dispatchTouchEvent.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setFitContent(boolean fitContent) {
        this.fitContent = fitContent;
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // The type is stored even when the scroll is refused below.
        nestedScrollType = type;
        // Only nested scrolls with a vertical component are accepted.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        AppLog.debug("FxUserInfoScrollLayout", "onNestedScrollAccepted:" + axes);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        AppLog.debug("FxUserInfoScrollLayout", "onStopNestedScroll");
        // Settled is reported only for a stop of the same type as the last started nested scroll.
        if (nestedScrollType == type) {
            if (callback != null)
                callback.onScrollSettled();
        }
        // Each stop after head overscroll reports finished and schedules the flag reset.
        if (callback != null && headConsumed) {
            callback.onScrollFinished();
            postDelayed(resetFlagTask, 200);
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        AppLog.debug("FxUserInfoScrollLayout", "onNestedScroll dyConsumed:" + dyConsumed + "|dyUnconsumed:" + dyUnconsumed);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        AppLog.debug("FxUserInfoScrollLayout", "onNestedPreScroll " +
                "\ndx:" + dx +
                "\ndy:" + dy +
                "\ngetScrollY:" + getScrollY());
        if (target == null) {
            return;
        }
        // While the finger is still down, a fling is stopped on the child and nothing is consumed.
        if (type == ViewCompat.TYPE_NON_TOUCH && touchActive) {
            //手指仍按下时，拦截惯性滚动
            if (target instanceof NestedScrollingChild2) {
                ((NestedScrollingChild2) target).stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
            }
            return;
        }
        // Upward drag while the header is not yet fully collapsed.
        boolean canScrlUp = dy > 0 && getScrollY() < topViewHeight;//是否可以向上滑动
        // With dy < 0 the check asks whether the child can still scroll toward its top, so the
        // header only expands once the child cannot. For example, dy = -30 and scrollY = 100 with
        // the child at its top gives scrollBy(0, -30).
        boolean canScrlDown = (dy < 0 && getScrollY() > 0) && !(dy > 0 ? ViewCompat.canScrollVertically(target, 1) : ViewCompat.canScrollVertically(target, -1));//是否可以向下滑动
        // The whole dy is reported consumed, so the child does not also move for this step.
        if (!headConsumed && (canScrlUp || canScrlDown)) {
            scrollBy(0, dy);
            consumed[1] = dy;
        } else if (dy > 0 && getScrollY() >= topViewHeight) {//针对下层的向上滚动
            if (recyclerView != null && recyclerView != target) {
                recyclerView.scrollBy(0, dy);
            }
        } else if (getScrollY() <= 0 && (dy < 0 || headConsumed) && type == ViewCompat.TYPE_TOUCH) {//惯性滑动时，顶部就不要再响应滚动了
            AppLog.debug("FxUserInfoScrollLayout", "head view consume");
            consumeHeadScroll(dy);
            consumed[1] = dy;
        }
        // Once the header is fully expanded, a downward fling is stopped on the child.
        if (getScrollY() == 0 && dy < 0 && type == ViewCompat.TYPE_NON_TOUCH) {
            if (target instanceof NestedScrollingChild2) {
                ((NestedScrollingChild2) target).stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        // Returning false leaves every fling to the child.
        return false;
    }

    /**
     * Without a callback, headConsumed never becomes true.
     */
    private void consumeHeadScroll(int dy) {
        if (callback != null) {
            headConsumed = true;
            callback.onHeadConsumed(dy);
        }
    }

    @Override
    public int getNestedScrollAxes() {
        AppLog.error("FxUserInfoScrollLayout", "getNestedScrollAxes");
        return ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    public FxUserInfoScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onMeasure, onSizeChanged, getMaxScrollOffset and checkScrollToTop read these views'
        // heights.
        topView = findViewById(ResourceIds.IdRes.user_info_top);
        middleView = findViewById(ResourceIds.IdRes.user_info_middle);
        pagerView = findViewById(ResourceIds.IdRes.user_info_pager);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isInEditMode()) return;
        // The first child is measured again with an unspecified height, so it reports its full
        // natural height rather than one limited by this layout.
        getChildAt(0).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (fitContent) {
            if (pagerView != null && middleView != null) {
                // The pager is sized to fill what is left after the middle section and
                // bottomOffset, e.g. 2000 - 150 - 100 = 1750. The new height takes effect on the
                // pager's next measure; this pass still sums its current measured height.
                pagerView.getLayoutParams().height = getMeasuredHeight() - middleView.getMeasuredHeight() - bottomOffset;
                setMeasuredDimension(getMeasuredWidth(), topView.getMeasuredHeight() + middleView.getMeasuredHeight() + pagerView.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isInEditMode()) return;
        // While head overscroll is active, the scroll range is left unchanged.
        if (headConsumed) return;
        // With a top height of 600, bottomOffset 100 and extraHeight 0, the range is 500, so 100
        // px of the top view stays visible.
        topViewHeight = topView.getMeasuredHeight() - bottomOffset + extraHeight;
        AppLog.debug("FxUserInfoScrollLayout", "onSizeChanged mTopViewHeight:" + topViewHeight);
    }

    public void setCallback(ScrollCallback callback) {
        this.callback = callback;
    }

    public interface ScrollCallback {
        /**
         * Receives the requested y before clamping.
         */
        void onScrollChanged(int x, int y);

        void onHeadConsumed(int dy);

        void onScrollFinished();

        void onScrollSettled();
    }

    @Override
    public void scrollTo(int x, int y) {
        int scrollY = getScrollY();
        // With fitContent, a move that pushes further past an edge the layout already sits on is
        // dropped, so the callback is not told about it.
        if (fitContent
                && ((scrollY == topViewHeight && y >= scrollY) || (scrollY == 0 && y <= scrollY))) {
            return;
        } else if (!fitContent) {
            // A target past the max offset is redirected to that offset. At or beyond it, further
            // upward moves are ignored, and at 0 further downward moves are ignored.
            if (y > getMaxScrollOffset() && y >= scrollY) {
                scrollTo(x, getMaxScrollOffset());
                return;
            } else if (scrollY >= getMaxScrollOffset() && y >= scrollY) {
                return;
            } else if ((scrollY == 0 && y <= scrollY)) {
                return;
            }
        }
        AppLog.debug("FxUserInfoScrollLayout", "scrollTo y:" + y);
        // The callback sees the unclamped value, e.g. -20 is reported before it becomes 0.
        if (callback != null)
            callback.onScrollChanged(x, y);
        if (y < 0)
            y = 0;
        if (y > topViewHeight)
            y = topViewHeight;
        // Skips the super call when the clamped position is unchanged.
        if (y != getScrollY())
            super.scrollTo(x, y);
    }

    /**
     * Returns how far the top view plus 50dp exceeds the measured height, e.g. 1100 + 150 - 1000 =
     * 250, and 0 when it does not.
     */
    private int getMaxScrollOffset() {
        int h = getMeasuredHeight();
        int topHeight = topView.getMeasuredHeight() + DisplayUtils.dp2px(getContext(), 50.0f);
        if (topHeight >= h) {
            return topHeight - h;
        }
        return 0;
    }

    public void animateToTop() {
        // Runs for 200 ms and routes each frame through scrollTo, so clamping and callback reports
        // still apply.
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(200);
        animator.setIntValues(FxUserInfoScrollLayout.this.getScrollY(), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                FxUserInfoScrollLayout.this.scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void checkScrollToTop() {
        // Only applies without fitContent. The check is posted, so heights are read on a later
        // message loop pass.
        if (!fitContent)
            post(new Runnable() {
                @Override
                public void run() {
                    int newHeight = topView.getMeasuredHeight() - bottomOffset + extraHeight;
                    AppLog.debug("FxUserInfoScrollLayout", "FxUserInfoScrollLayout: checkScrollToTop: newTopViewHeight=" + newHeight + " ,mTopViewHeight=" + topViewHeight);
                    // If the range changed, topViewHeight takes the new value and the layout jumps
                    // back to the top.
                    if (newHeight != topViewHeight) {
                        topViewHeight = newHeight;
                        scrollTo(0, 0);
                    }
                }
            });
    }

    /**
     * 以动画滚动到顶部视图高度处
     */
    public void animateToTopViewHeight() {
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(200);
        // The end value is read when the animation starts, so later range changes do not affect
        // it.
        animator.setIntValues(FxUserInfoScrollLayout.this.getScrollY(), topViewHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                FxUserInfoScrollLayout.this.scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            // Each new gesture records its start point, clears the direction decision and marks
            // the finger down.
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                directionDecided = false;
                touchActive = true;
                break;
            case MotionEvent.ACTION_MOVE:
                //要在移动中判断滑动方向
                float dx = Math.abs(downX - x);
                float dy = Math.abs(downY - y);
                // The direction is decided once the finger passes touchSlop on either axis.
                // Vertical wins only when strictly larger, so dx = dy = 10 counts as horizontal
                // and unlocks.
                if ((dx >= touchSlop || dy >= touchSlop) && !directionDecided) {
                    if (dy > dx) {//竖直方向优先
                        updateScrollLock(true);
                    } else {
                        updateScrollLock(false);
                    }
                    directionDecided = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger always unlocks the pager and ends the touch.
                updateScrollLock(false);
                touchActive = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                updateScrollLock(false);
                touchActive = false;
                break;
        }
        // Tracking never consumes events; every event still goes to super.
        return super.dispatchTouchEvent(event);
    }

    //控制viewpager分发touch事件
    private void updateScrollLock(boolean lock) {
        // The listener gets the inverse of lock, so it receives true when the pager is unlocked.
        if (scrollLockListener != null)
            scrollLockListener.onScrollLockChanged(!lock);
        if (pagerView != null && pagerView instanceof FxStickyViewPager)
            ((FxStickyViewPager) pagerView).setScrollLocked(lock);
    }

    public void setScrollLockListener(ScrollLockListener scrollLockListener) {
        this.scrollLockListener = scrollLockListener;
    }

    public interface ScrollLockListener {
        void onScrollLockChanged(boolean lock);
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        // Any throwable from the default fling handling is swallowed and reported as not consumed.
        try {
            return super.onNestedFling(target, velocityX, velocityY, consumed);
        } catch (Throwable t) {
            return false;
        }
    }
}
