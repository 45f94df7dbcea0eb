/*
 * Vertical LinearLayout that scrolls its own content to slide its first child, the header, out of
 * view, and that passes flings on to a ScrollChecker at the ends of its range. onMeasure makes it
 * as tall as the parent plus the header height, which is stored as maxY. dispatchTouchEvent tracks
 * each gesture, scrolls through scrollBy while the move is vertical, and on release starts a
 * Scroller fling that computeScroll advances each frame. scrollBy and scrollTo keep the offset
 * between minY and maxY unless OverScrollListener.canExceedMinY allows going below minY, and
 * ScrollListener hears every offset change.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.utils.KgLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class KtvScrollableLayout extends LinearLayout {

    @SuppressWarnings("unused")
    @Retention(RetentionPolicy.SOURCE)
    public @interface DIRECTION {
    }

    /**
     * 当前的Y值
     */
    private int currentY;
    /**
     * 最小Y值
     */
    private int minY = 0;
    /**
     * Scroller position at the previous computeScroll frame; a downward fling moves the layout by
     * the difference from it.
     */
    private int lastFlingY;
    /**
     * 为true时，测量不再更新最大Y值，默认为false
     */
    private boolean heightLocked = false;
    /**
     * 最大Y值
     */
    private int maxY = 0;
    /**
     * When positive, this replaces maxY as the height that onMeasure adds to the parent's height.
     */
    private int extraHeight = 0;
    private float lastX;
    private float lastY;
    /**
     * Screen-coordinate positions, used only to decide isClick; downX and downY are view
     * coordinates, and diffX, diffY and interception are measured from them.
     */
    private float rawDownX;
    private float rawDownY;
    private float rawX;
    private float rawY;
    private float rawDeltaX;
    private float rawDeltaY;
    private float downX;
    private float downY;
    /**
     * Set on each MOVE: false once the raw vertical travel exceeds moveSlop and is more than ten
     * times the horizontal travel, true otherwise.
     */
    private boolean isClick;
    private Scroller scroller;
    private int moveSlop = 10;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private ViewPager viewPager;
    private View contentView;
    private ScrollChecker overScrollHelper;
    /**
     * When true, onInterceptTouchEvent takes a move from the children once it is more than
     * interceptSlop vertical and less than interceptSlop horizontal.
     */
    private boolean interceptEnabled = false;
    private int interceptSlop = 10;
    private int startScrollY;
    private boolean isVerticalScroll;
    /**
     * True from DOWN until one axis passes touchSlop and beats the other; the first axis to win
     * then stays in isVerticalScroll for the rest of the gesture.
     */
    private boolean directionUndecided;
    /**
     * 按下时触点是否落在头部内容区域内
     */
    private boolean canScrollBack;
    /**
     * When true, each event is also sent to the children at the start of dispatchTouchEvent and
     * consumedTouch is set, which stops MOVE from scrolling this layout.
     */
    private boolean forwardTouch = false;
    /**
     * When false, touch handling is plain LinearLayout dispatch.
     */
    private boolean enabled = true;
    private Context context;
    /**
     * A positive value keeps children from drawing above this y in dispatchDraw.
     */
    private int clipTop;
    private boolean consumedTouch;
    private int sdkVersion;
    /**
     * Header height from the last measure; unlike maxY it is updated even while heightLocked is
     * set, and it decides canScrollBack.
     */
    private int contentHeight;
    /**
     * fling方向：0表示向上（scrollY增大），1表示向下
     */
    private int flingDirection;
    private OverScrollListener overScrollListener;
    /**
     * Together with realScrollAllowed, this limits onRealScrollStop to one report per gesture,
     * made only after the finger lifts; DOWN resets both.
     */
    private boolean scrollStopped = true;
    private boolean realScrollAllowed = true;
    /**
     * 多指按下或抬起时置为true，按下时重置
     */
    private boolean overScrollEnd = false;
    /**
     * 与overScrollEnd同时为true时，MOVE中跳过本次滚动
     */
    private boolean overScrollAllowed = true;

    /**
     * When true, every MOVE counts as vertical for scrolling once the gesture direction is
     * vertical, skipping the slop comparison.
     */
    private boolean forceVertical = false;
    private ScrollListener scrollListener;
    /**
     * When true, MOVE events do not scroll this layout.
     */
    private boolean scrollLocked = false;
    /**
     * Last y handed to scrollBy, passed to ScrollListener as the delta.
     */
    private int lastDeltaY;

    public ScrollChecker getOverScrollHelper() {
        return overScrollHelper;
    }

    public KtvScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Slops and fling limits come from ViewConfiguration, already scaled to the screen density.
     */
    public KtvScrollableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        overScrollHelper = new ScrollChecker();
        scroller = new Scroller(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        sdkVersion = Build.VERSION.SDK_INT;
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * The first child is measured with an unspecified height (spec 0), which gives its natural
     * height, and that height becomes maxY unless heightLocked is set. This layout then takes the
     * parent's height plus maxY: with a 1920 px parent and a 600 px header it is 2520 px tall, so
     * scrolling from 0 to 600 slides the header out while the remaining 1920 px still fill the
     * parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        contentView = getChildAt(0);
        if (contentView != null) {
            measureChildWithMargins(contentView, widthMeasureSpec, 0, 0, 0);
            if (!heightLocked) {
                maxY = contentView.getMeasuredHeight();
            }
            contentHeight = contentView.getMeasuredHeight();
        }
        if (extraHeight > 0) {
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + extraHeight, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onFinishInflate() {
        findViewPager();
        super.onFinishInflate();
    }

    /**
     * Returns the cached pager once found; otherwise it scans the direct children, and the last
     * ViewPager among them wins. Because the early return comes first, the header is made
     * clickable only on calls made while no pager is cached and after onMeasure has set
     * contentView.
     */
    public ViewPager findViewPager() {
        if (viewPager != null)
            return viewPager;
        if (contentView != null && !contentView.isClickable()) {
            contentView.setClickable(true);
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view != null && view instanceof ViewPager) {
                viewPager = (ViewPager) view;
            }
        }
        return viewPager;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Scans again after each layout, so a pager added later is still picked up while none is
        // cached.
        findViewPager();
    }

    @Override
    // This method JUST determines whether we want to intercept the motion.
    // If we return true, onMotionEvent will be called.
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Runs after dispatchTouchEvent has recorded downX and downY for this gesture.
        if (interceptEnabled && ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (Math.abs(downY - ev.getY()) > interceptSlop
                    && Math.abs(downX - ev.getX()) < interceptSlop) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * From API 14 the scroller's current velocity is returned and both arguments are ignored;
     * older versions use distance divided by time.
     */
    private int getFlingVelocity(int distance, int time) {
        if (scroller == null)
            return 0;
        if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return (int) scroller.getCurrVelocity();
        } else {
            return distance / time;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!enabled) {
            return super.dispatchTouchEvent(ev);
        }
        boolean needScroll = false;
        if (forwardTouch) {
            consumedTouch = true;
            super.dispatchTouchEvent(ev);
        } else {
            consumedTouch = false;
        }

        // Offsets are measured from the DOWN point of the gesture, not from the previous event.
        float curX = ev.getX();
        float curY = ev.getY();
        int diffX = (int) Math.abs(curX - downX);
        int diffY = (int) Math.abs(curY - downY);

        // Note: do not use the method "ev.getAction()" for switch.
        int action = ev.getActionMasked();
        switch (action) {
            // All per-gesture state is reset here, and forceFinished stops a running fling, so a
            // touch halts it at once.
            case MotionEvent.ACTION_DOWN:
                scrollStopped = false;
                realScrollAllowed = false;
                setOverScrollEnd(false);
                consumedTouch = false;
                isClick = false;
                rawDownX = ev.getRawX();
                rawDownY = ev.getRawY();
                directionUndecided = true;
                isVerticalScroll = true;
                downX = curX;
                downY = curY;
                lastX = downX;
                lastY = downY;
                startScrollY = getScrollY();
                // contentHeight is passed as the bound; see updateCanScrollBack for how the touch
                // point is tested.
                updateCanScrollBack((int) curY, contentHeight, getScrollY());
                resetVelocityTracker();
                velocityTracker.addMovement(ev);
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture that the children consumed, or one made while scrolling is locked,
                // still reaches the children at the end but never scrolls this layout.
                if (consumedTouch || scrollLocked) {
                    break;
                }
                ensureVelocityTracker();
                velocityTracker.addMovement(ev);
                // Positive when the finger moves up, which increases scrollY and collapses the
                // header.
                float dy = lastY - curY;

                if (directionUndecided) {
                    if (diffX > touchSlop && diffX > diffY) {
                        directionUndecided = false;
                        isVerticalScroll = false;
                    } else if (diffY > touchSlop && diffY > diffX) {
                        directionUndecided = false;
                        isVerticalScroll = true;
                    }
                }

                boolean isVertical = forceVertical ? true : (diffY > touchSlop && diffY > diffX);

                if (isVerticalScroll) {
                    if (isVertical) {
                        // Scrolls while the header is not fully collapsed, or when the helper
                        // reports its content at the top; while the header is collapsed and the
                        // helper is not at the top, the move is left to the children.
                        if (!isAtMaxScroll() || getOverScrollHelper().isAtTop()) {
                            if (viewPager != null) {
                                viewPager.requestDisallowInterceptTouchEvent(true);
                            }
                            // After a pointer goes down or up, exactly one move is skipped and the
                            // flag is cleared, so that move's dy, taken across the pointer change,
                            // is not applied.
                            if (isOverScrollPending()) {
                                setOverScrollEnd(false);
                            } else {
                                // Adding 0.5 before truncation rounds positive deltas to the
                                // nearest pixel and negative ones toward zero: 2.6 becomes 3 and
                                // -2.6 becomes -2.
                                scrollBy(0, (int) (dy + 0.5));
                            }
                        }
                    }
                }
                lastX = curX;
                lastY = curY;
                rawX = ev.getRawX();
                rawY = ev.getRawY();
                rawDeltaX = (int) (rawX - rawDownX);
                rawDeltaY = (int) (rawY - rawDownY);
                if ((Math.abs(rawDeltaY) > moveSlop)
                        && ((Math.abs(rawDeltaY) * 0.1) > Math.abs(rawDeltaX))) {
                    isClick = false;
                } else {
                    isClick = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                setOverScrollEnd(true);
                break;
            // From here on a scroll stop may be reported.
            case MotionEvent.ACTION_UP:
                realScrollAllowed = true;
                // Only a vertical gesture that passed touchSlop ends in a fling or in a cancel for
                // the children; any other gesture just reports a stop and has its UP dispatched
                // normally.
                if (isVerticalScroll && diffY > diffX && diffY > touchSlop) {
                    if (scrollListener != null) {
                        scrollListener.onTouchUp(ev, getScrollY(), maxY, lastDeltaY);
                    }

                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    // Velocity in px per second, capped at maxFlingVelocity and negated so that a
                    // positive value means scrollY increasing.
                    float velocityY = -velocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > minFlingVelocity) {
                        flingDirection = (velocityY > 0 ? 0 : 1);
                        // No fling starts upward when the layout is already at maxY, nor when the
                        // listener allows going below minY and the layout is currently below it.
                        if ((flingDirection != 0 || !isAtMaxScroll())
                                && !(canExceedMinY(0, minY, 0, new float[1])
                                && currentY < minY)) {
                            // The fling itself is unbounded; computeScroll and scrollTo apply the
                            // limits frame by frame.
                            scroller.fling(0, getScrollY(), 0, (int) velocityY, 0, 0,
                                    -Integer.MAX_VALUE, Integer.MAX_VALUE);
                            scroller.computeScrollOffset();
                            lastFlingY = getScrollY();
                            invalidate();
                            needScroll = true;
                        }
                    }
                    if (!needScroll) {
                        sendRealScrollStop();
                    }
                    // This condition equals canScrollBack || !isAtMaxScroll(). In that case the
                    // children get CANCEL instead of UP, so a drag that started on the header or
                    // moved it is not taken as a click, and the UP itself is never dispatched.
                    if (canScrollBack || (!canScrollBack && !isAtMaxScroll())) {
                        action = ev.getAction();
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        boolean r = super.dispatchTouchEvent(ev);
                        ev.setAction(action);
                        return r;
                    }
                } else {
                    sendRealScrollStop();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A vertical gesture that started on the header and moved past touchSlop is
                // cancelled for the children and returns here; any other cancel falls through to
                // default and is dispatched normally.
                if (isVerticalScroll) {
                    if (canScrollBack) {
                        if (diffX > touchSlop || diffY > touchSlop) {
                            action = ev.getAction();
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            boolean r = super.dispatchTouchEvent(ev);
                            ev.setAction(action);
                            return r;
                        }
                    }
                }
            default:
                break;
        }
        // Every event not returned above reaches the children. Exceptions they throw are logged
        // and passed to KgLog.ignoreThrowable, and true is returned so this layout keeps receiving
        // the gesture.
        try {
            super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            if (KgLog.isDebugState) {
                KgLog.qaLog("KtvScrollableLayout", "dispatchTouchEvent exception");
            }
            KgLog.ignoreThrowable(e);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        boolean compute = scroller.computeScrollOffset();
        if (KgLog.isDebugState) {
            KgLog.qaLog("KtvScrollableLayout", "computeScroll() 001 result: " + compute);
        }
        // This runs on every draw; with no fling active it only reports a stop, which
        // sendRealScrollStop limits to once per gesture.
        if (!compute) {
            // 没有惯性
            sendRealScrollStop();
            return;
        }

        int currY = scroller.getCurrY();
        if (KgLog.isDebugState) {
            KgLog.qaLog("KtvScrollableLayout", "computeScroll() 002 currY: " + currY + ", mCurY: " + currentY);
        }

        // Upward fling, with scrollY increasing.
        if (flingDirection == 0) {
            boolean atMaxScroll = isAtMaxScroll();
            if (atMaxScroll) {
                // 滑到尽头后，把剩余的fling交给overScrollHelper
                int distance = scroller.getFinalY() - currY;
                // time is the fling's remaining duration in ms, handed over together with the
                // distance still left.
                int time = getScrollDistance(scroller.getDuration(),
                        scroller.timePassed());
                overScrollHelper.flingView(getFlingVelocity(distance, time),
                        distance, time);
                scroller.forceFinished(true);
                return;
            }
            // View.scrollTo only invalidates when the offset changes, and this branch requests no
            // redraw itself, so a frame whose position has not moved is nudged by 1 px to keep
            // computeScroll being called.
            if (currY == currentY) {
                scrollTo(0, currY + 1);
            } else {
                scrollTo(0, currY);
            }
        } else {
            // Downward fling: the layout moves only while the helper reports its content at the
            // top, and it moves by the scroller's change since the previous frame.
            if (overScrollHelper.isAtTop()) {
                int deltaY = currY - lastFlingY;
                int toY = getScrollY() + deltaY;

                float[] realScrollSpeed = {1};
                boolean canExceedMinY = canExceedMinY(toY, minY, deltaY, realScrollSpeed);
                // When going below minY is allowed but the layout was still above 0, the fling
                // ends exactly at minY instead of entering that range.
                if (canExceedMinY && toY < minY && currentY > 0) {
                    scroller.forceFinished(true);
                    if (KgLog.isDebugState) {
                        KgLog.qaLog("KtvScrollableLayout", "computeScroll() canExceedMinY -- toY: " + minY);
                    }
                    toY = minY;
                }
                scrollTo(0, toY);

                // Without permission to go below minY, reaching it ends the fling.
                if (currentY <= minY && !canExceedMinY) {
                    // 滚到尽头后，不能再滑了
                    scroller.forceFinished(true);
                    return;
                }
            } else if (currentY == 0) {
                // 滑到尽头后，把剩余的fling交给overScrollHelper
                int distance = scroller.getFinalY() - currY;
                int time = getScrollDistance(scroller.getDuration(),
                        scroller.timePassed());
                // The velocity is negated for this hand-off, unlike the upward one.
                overScrollHelper.flingView(-getFlingVelocity(distance, time),
                        distance, time);
                scroller.forceFinished(true);
                return;
            }
            // Requests the next frame both after a move and when neither branch applied, in which
            // case the layout stays still for that frame.
            invalidate();
        }
        // Stored for every frame that did not hand the fling over or end it.
        lastFlingY = currY;
    }

    // These methods only adjust the value to just within bounds.
    @Override
    public void scrollBy(int x, int y) {
        // Clamps to maxY. At or below minY the listener decides, and if it allows, the step is y
        // divided by its speed ratio: y -9 with ratio 3 moves -3, while y -2 with ratio 3
        // truncates to 0 and is raised to -1 in y's direction. The result goes through
        // super.scrollBy, which calls the overridden scrollTo, so it is checked again there.
        lastDeltaY = y;
        int curY = getScrollY();
        int toY = curY + y;
        if (KgLog.isDebugState) {
            KgLog.qaLog("KtvScrollableLayout", "scrollBy() x: " + x + ", y: " + y + ", scrollY: " + curY + ", toY: " + toY + ", maxY: " + maxY + ", minY: " + minY);
        }

        if (toY >= maxY) {
            toY = maxY;
        } else if (toY <= minY) {
            float[] realScrollSpeed = {1};
            boolean canExceedMinY = canExceedMinY(toY, minY, y, realScrollSpeed);
            if (canExceedMinY) {
                int step = (int) (y / realScrollSpeed[0]);
                if (step == 0) {
                    // 缩放后不足一像素时，仍按y的方向移动一像素
                    step = y > 0 ? 1 : (y < 0 ? -1 : 0);
                }
                toY = curY + step;
                if (KgLog.isDebugState) {
                    KgLog.qaLog("KtvScrollableLayout", "scrollBy() canExceedMinY -- toY: " + toY);
                }
            } else {
                toY = minY;
            }
        }
        super.scrollBy(x, toY - curY);
    }

    @Override
    public void scrollTo(int x, int y) {
        // At or below minY the listener's answer decides whether y stays or snaps to minY; its
        // speed ratio is ignored here and y itself is passed as the delta. currentY always mirrors
        // the applied offset, and ScrollListener hears every call, even one that does not change
        // it.
        if (KgLog.isDebugState) {
            KgLog.qaLog("KtvScrollableLayout", "scrollTo() x: " + x + ", y: " + y + ", mCurY: " + currentY + ", maxY: " + maxY + ", minY: " + minY);
        }

        if (y < maxY) {
            if (y <= minY) {
                float[] realScrollSpeed = {1};
                boolean canExceedMinY = canExceedMinY(y, minY, y, realScrollSpeed);
                if (canExceedMinY) {
                    KgLog.qaLog("KtvScrollableLayout", "scrollTo() canExceedMinY: true");
                } else {
                    y = minY;
                }
            }
        } else {
            y = maxY;
        }
        currentY = y;
        if (scrollListener != null) {
            scrollListener.onScrollChanged(currentY, maxY, lastDeltaY);
        }
        super.scrollTo(x, currentY);
    }

    /**
     * Returns false when no listener is set, so scrolling then stops at minY. The caller's speed
     * slot is written only on a true answer; otherwise it keeps the 1 it was given.
     */
    protected boolean canExceedMinY(int toY, int minY, int deltaY, float[] realScrollSpeed) {
        boolean canExceedMinY = true;
        float[] realScrollSpeed2 = {1};
        if (overScrollListener != null && overScrollListener.canExceedMinY(toY, minY, deltaY, realScrollSpeed2)) {
            realScrollSpeed[0] = realScrollSpeed2[0];
        } else {
            canExceedMinY = false;
        }
        if (KgLog.isDebugState) {
            KgLog.qaLog("KtvScrollableLayout", "canExceedMinY() toY: " + toY + ", minY: " + minY + ", deltaY: " + deltaY + ", exceedMinY: " + canExceedMinY + ", realScrollSpeed[0]: " + realScrollSpeed2[0]);
        }
        return canExceedMinY;
    }

    protected void sendRealScrollStop() {
        // Without an OverScrollListener nothing is reported and scrollStopped stays false.
        if (!scrollStopped && realScrollAllowed && overScrollListener != null) {
            if (KgLog.isDebugState) {
                KgLog.qaLog("KtvScrollableLayout", "sendRealScrollStop(): onRealStop: mCurY: " + currentY + ", minY: " + minY);
            }
            scrollStopped = true;
            overScrollListener.onRealScrollStop(currentY, minY);
        }
    }

    /**
     * Returns the fling's remaining time in ms, duration minus elapsed, which is zero or negative
     * once the duration has passed.
     */
    private int getScrollDistance(int duration, int timePassed) {
        return duration - timePassed;
    }

    /**
     * One tracker is reused across gestures and cleared at each DOWN.
     */
    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    /**
     * MOVE uses this in case no DOWN has set up a tracker.
     */
    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * True when the touch lies within the header in content coordinates: with scrollY 200 and
     * touch y 300, 500 is within a 600 px header, while touch y 450 gives 650 and false. The maxY
     * parameter receives contentHeight from the DOWN handler.
     */
    private void updateCanScrollBack(int pointY, int maxY, int cachedScrollY) {
        if (pointY + cachedScrollY <= maxY) {
            canScrollBack = true;
        } else {
            canScrollBack = false;
        }
    }

    /**
     * True when the header is fully scrolled out.
     */
    public boolean isAtMaxScroll() {
        return currentY == maxY;
    }

    private void setOverScrollEnd(boolean end) {
        this.overScrollEnd = end;
    }

    /**
     * True only while both flags are set.
     */
    private boolean isOverScrollPending() {
        return this.overScrollEnd && this.overScrollAllowed ? true : false;
    }

    /**
     * Without a listener the layout never goes below minY and reports no scroll stop.
     */
    public interface OverScrollListener {

        /**
         * 返回是否可以从最小边界处继续滚动，true表示可以继续滚动，false则不允许
         *
         * @param curY     目标偏移
         * @param minY     最小边界
         * @param deltaY   滚动的增量，可能为0
         * @param speedPtr 输出的滚动速度比例
         */
        boolean canExceedMinY(int curY, int minY, int deltaY, float[] speedPtr);

        /**
         * 真实滚动停止时回调
         *
         * @param curY current scroll y
         * @param minY min scroll y
         */
        void onRealScrollStop(int curY, int minY);
    }

    /**
     * onScrollChanged fires from every scrollTo; onTouchUp fires at the end of a vertical drag,
     * before any fling starts.
     */
    public interface ScrollListener {
        /**
         * 滑动距离改变时回调
         *
         * @param curY   当前偏移y
         * @param maxY   偏移最大值y
         * @param deltaY 变化的偏移
         */
        void onScrollChanged(int curY, int maxY, int deltaY);

        void onTouchUp(MotionEvent ev, int curY, int maxAvaiableY, int deltaY);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The canvas is saved and restored only when clipping is applied.
        int sc = 0;
        if (clipTop > 0) {
            sc = canvas.save();
            canvas.clipRect(0, clipTop, getWidth(), getHeight());
        }
        super.dispatchDraw(canvas);
        if (clipTop > 0) {
            canvas.restoreToCount(sc);
        }
    }

}
