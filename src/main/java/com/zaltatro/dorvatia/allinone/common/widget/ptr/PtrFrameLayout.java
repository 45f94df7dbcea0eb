/*
 * Moves a header and one content view together by an offset kept in a PtrIndicator, and runs a
 * small state machine on that offset: INIT at rest, PREPARE once the content leaves its start,
 * LOADING after a release past the refresh offset or autoRefresh, COMPLETE after refreshComplete,
 * and INIT again once the content is back at its start. Touches are read in dispatchTouchEvent
 * before the children see them; drags move the views directly, and releases animate through a
 * Scroller stepped once per frame. Each move and state change is passed to the registered
 * PtrHandlers, and the OnRefreshListener hears of the pull start and the refresh.
 */
package com.zaltatro.dorvatia.allinone.common.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.zaltatro.dorvatia.allinone.common.widget.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh container: a header above one content view. Pulling the content down while it
 * is scrolled to its top moves it and shows the header; released past the refresh offset it
 * stays at the header height and the refresh listener is told, until
 * {@link #refreshComplete()} moves it back. The first of two children is the header, the other
 * (or the only one) the content.
 */
public class PtrFrameLayout extends ViewGroup {

    /**
     * Statuses in order of a refresh; prepare, begin and complete each notify the handlers, and
     * reset() brings any status back to INIT with onUIReset.
     */
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    /** The content moves by the finger's distance divided by this. */
    private static final float RESISTANCE = 1.7f;
    /**
     * Milliseconds for the scroll back to the start.
     */
    private static final int DURATION_TO_CLOSE = 200;
    /**
     * Milliseconds for the scroll to the header height, where the content waits during a refresh.
     */
    private static final int DURATION_TO_HEADER = 250;

    private View headerView;
    private View contentView;
    /**
     * Holds the current and last offsets, the header height and the refresh offset; the offset
     * grows as the content moves down and is PtrIndicator.POS_START at rest.
     */
    private final PtrIndicator indicator = new PtrIndicator();
    /**
     * Called in order of registration; each loop walks a copy, so a handler may add or remove
     * handlers while it is called.
     */
    private final List<PtrHandler> uiHandlers = new ArrayList<>();
    private OnRefreshListener refreshListener;
    private byte status = PTR_STATUS_INIT;
    private int pageId;
    private PtrInterceptor touchInterceptor;

    /**
     * Distance in pixels a finger must move before the gesture counts as a pull or a sideways
     * swipe.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastY;
    /**
     * Per-gesture flags, cleared on each ACTION_DOWN: dragging means this layout owns the vertical
     * moves, preventForHorizontal means the gesture was given up to the children.
     */
    private boolean dragging;
    private boolean preventForHorizontal;

    private final Scroller scroller;
    /**
     * The Scroller runs from 0 to the distance, so the last value turns each frame's absolute
     * position into the delta movePos needs.
     */
    private int lastScrollerY;
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // E.g. a scroll of -150 seen at -40 then -95 moves by -40 then -55; the runnable
            // reposts itself each frame until the Scroller ends.
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                movePos(y - lastScrollerY);
                lastScrollerY = y;
                postOnAnimation(this);
            } else {
                // At the end onScrollFinished resets the status if the content came back to its
                // start.
                onScrollFinished();
            }
        }
    };

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        // A header already given through setHeaderView is kept and child 1 becomes the content;
        // with none set, child 0 becomes the header.
        if (count >= 2) {
            if (headerView == null) {
                headerView = getChildAt(0);
            }
            contentView = getChildAt(1);
        } else if (count == 1) {
            contentView = getChildAt(0);
        }
        if (headerView != null) {
            // Moves the header to the end of the child list, so it is drawn over the content.
            headerView.bringToFront();
        }
    }

    /**
     * Puts view at the top of the layout as its header, in place of any earlier one.
     */
    public void setHeaderView(View header) {
        // Passing the same view again neither removes nor re-adds it.
        if (headerView != null && header != null && headerView != header) {
            removeView(headerView);
        }
        headerView = header;
        // Only a view with no parent is added, at the end of the children, full width and wrap
        // height.
        if (header != null && header.getParent() == null) {
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getContentView() {
        // Falls back to the first child that is not the header, for layouts built in code where
        // onFinishInflate found nothing; the result is cached.
        if (contentView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != headerView) {
                    contentView = getChildAt(i);
                    break;
                }
            }
        }
        return contentView;
    }

    public void addPtrUIHandler(PtrHandler handler) {
        if (handler != null && !uiHandlers.contains(handler)) {
            uiHandlers.add(handler);
        }
    }

    public void removePtrUIHandler(PtrHandler handler) {
        uiHandlers.remove(handler);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Pull distance, in pixels, past which a release starts a refresh.
     */
    public void setRefreshOffset(int offset) {
        // Stored in the indicator, which onRelease and the classic header ask whether the pull has
        // passed it.
        indicator.setOffsetToRefresh(offset);
    }

    /** Id of the page this layout belongs to. */
    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getPageId() {
        return pageId;
    }

    /** A pull that the interceptor claims (from its down point and its move) is left to the content. */
    public void setTouchInterceptor(PtrInterceptor interceptor) {
        this.touchInterceptor = interceptor;
    }

    public boolean isRefreshing() {
        return status == PTR_STATUS_LOADING;
    }

    public byte getStatus() {
        return status;
    }

    public PtrIndicator getPtrIndicator() {
        return indicator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The frame takes its own size from the specs; the children are then measured inside its
        // padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (headerView != null) {
            // The header's width is fixed to the frame's and its height left to it; that height is
            // where the content waits during a refresh.
            headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            indicator.setHeaderHeight(headerView.getMeasuredHeight());
        }
        View content = getContentView();
        if (content != null) {
            // The content fills the padded area exactly; a pull moves it down instead of resizing
            // it.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both children are placed by the current offset, so a layout pass in the middle of a pull
        // keeps them where the drag left them.
        int offset = indicator.getCurrentPosY();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (headerView != null) {
            // The header sits just above the content's top: a header 120 high at offset 60 has its
            // top at -60 and is half shown; at offset 0 it is hidden above the frame.
            int headerTop = top + offset - headerView.getMeasuredHeight();
            headerView.layout(left, headerTop, left + headerView.getMeasuredWidth(), headerTop + headerView.getMeasuredHeight());
        }
        View content = getContentView();
        if (content != null) {
            content.layout(left, top + offset, left + content.getMeasuredWidth(), top + offset + content.getMeasuredHeight());
        }
    }

    /**
     * Whether the user may pull now: the content is at its top and no refresh is running.
     */
    protected boolean canPull() {
        View content = getContentView();
        // canScrollVertically(-1) is false when the content cannot scroll further up, that is when
        // it is at its top.
        return content != null && isEnabled() && status != PTR_STATUS_LOADING && status != PTR_STATUS_COMPLETE
                && !content.canScrollVertically(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getContentView() == null) {
            // Disabled or without content, the layout passes touches on as a plain ViewGroup.
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                preventForHorizontal = false;
                indicator.setUnderTouch(true);
                // A running scroll is stopped so the finger takes the content where it is, except
                // while loading or complete, when the scroll to the header or back to the start
                // goes on.
                if (!scroller.isFinished() && status != PTR_STATUS_LOADING && status != PTR_STATUS_COMPLETE) {
                    scroller.forceFinished(true);
                    removeCallbacks(scrollStep);
                }
                // Children get the down event, but true is returned either way, so the rest of the
                // gesture still comes here.
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                // The per-event delta drives the move; the totals from the down point decide, once
                // per gesture, whether to drag.
                float dy = y - lastY;
                lastY = y;
                if (!dragging && !preventForHorizontal) {
                    float totalX = Math.abs(ev.getX() - downX);
                    float totalY = y - downY;
                    // Mostly sideways past the slop: the gesture is left to the children for the
                    // rest of its moves.
                    if (totalX > touchSlop && totalX > Math.abs(totalY)) {
                        preventForHorizontal = true;
                    } else if (touchInterceptor != null && Math.abs(totalY) > touchSlop
                            && touchInterceptor.shouldIntercept(ev, (int) downX, (int) downY, (int) (ev.getX() - downX), (int) totalY)) {
                        preventForHorizontal = true;
                    } else if ((totalY > touchSlop && canPull()) || (totalY < -touchSlop && indicator.hasLeftStartPosition()
                            && status != PTR_STATUS_LOADING)) {
                        dragging = true;
                        // Children get a cancel so they drop their pressed states and own
                        // scrolling, since they see no more moves of this gesture.
                        sendCancelEvent(ev);
                    }
                }
                if (dragging) {
                    // Resistance: a 34 px finger move shifts the content 20 px; the cast truncates
                    // toward zero.
                    int move = (int) (dy / RESISTANCE);
                    // Pushing up never goes above the start: at offset 10, a move of -20 is cut to
                    // -10.
                    if (move < 0 && indicator.getCurrentPosY() + move < PtrIndicator.POS_START) {
                        move = PtrIndicator.POS_START - indicator.getCurrentPosY();
                    }
                    movePos(move);
                    // Moves of a drag are not passed on to the children.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                indicator.setUnderTouch(false);
                if (dragging) {
                    dragging = false;
                    onRelease();
                    return true;
                }
                // A gesture that never became a drag can still end with the content offset, e.g.
                // after a down stopped a scroll back midway; the release sends it on to where its
                // status says.
                if (indicator.hasLeftStartPosition() && status != PTR_STATUS_LOADING) {
                    onRelease();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void sendCancelEvent(MotionEvent ev) {
        // A copy of the current event, so position and time match; it is recycled once the
        // children have seen it.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void onRelease() {
        // Past the refresh offset while in PREPARE: the refresh starts and the content settles at
        // the header height.
        if (status == PTR_STATUS_PREPARE && indicator.isOverOffsetToRefresh()) {
            startRefresh();
            scrollToPos(indicator.getHeaderHeight(), DURATION_TO_HEADER);
        } else if (status == PTR_STATUS_LOADING) {
            // A release while a refresh runs returns the content to the header height.
            scrollToPos(indicator.getHeaderHeight(), DURATION_TO_HEADER);
        } else {
            // Not far enough, or the refresh is complete: back to the start, where reset follows.
            scrollToPos(PtrIndicator.POS_START, DURATION_TO_CLOSE);
        }
    }

    private void movePos(int delta) {
        // A zero step sends no callbacks.
        if (delta == 0) {
            return;
        }
        // Never above the start position.
        int to = Math.max(PtrIndicator.POS_START, indicator.getCurrentPosY() + delta);
        indicator.setCurrentPos(to);
        // The first move off the start turns INIT into PREPARE; onPullStart is told only for a
        // finger pull, not for a scroll.
        if (indicator.hasJustLeftStartPosition() && status == PTR_STATUS_INIT) {
            status = PTR_STATUS_PREPARE;
            for (PtrHandler handler : new ArrayList<>(uiHandlers)) {
                handler.onUIRefreshPrepare(this);
            }
            if (refreshListener != null && indicator.isUnderTouch()) {
                refreshListener.onPullStart();
            }
        }
        // Uses the indicator's change after clamping, not delta, so the views move exactly as far
        // as the recorded offset.
        int change = indicator.getCurrentPosY() - indicator.getLastPosY();
        if (headerView != null) {
            // offsetTopAndBottom shifts the placed views without a new layout pass; onLayout would
            // put them at the same offset.
            headerView.offsetTopAndBottom(change);
        }
        View content = getContentView();
        if (content != null) {
            content.offsetTopAndBottom(change);
        }
        invalidate();
        for (PtrHandler handler : new ArrayList<>(uiHandlers)) {
            handler.onUIPositionChange(this, indicator.isUnderTouch(), status, indicator);
        }
        // Back at the start with no finger down: PREPARE, a pull given up, or COMPLETE, a finished
        // refresh, returns to INIT.
        if (indicator.hasJustBackToStartPosition() && !indicator.isUnderTouch()
                && (status == PTR_STATUS_PREPARE || status == PTR_STATUS_COMPLETE)) {
            reset();
        }
    }

    private void scrollToPos(int to, int duration) {
        int distance = to - indicator.getCurrentPosY();
        // Any scroll already running is dropped, so one scroll at a time moves the content.
        removeCallbacks(scrollStep);
        scroller.forceFinished(true);
        // No distance means no animation, but the end-of-scroll check still runs.
        if (distance == 0) {
            onScrollFinished();
            return;
        }
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, distance, duration);
        postOnAnimation(scrollStep);
    }

    private void onScrollFinished() {
        // Resets only a given-up pull or a finished refresh at its start; LOADING stays and INIT
        // needs nothing.
        if (indicator.isInStartPosition() && status != PTR_STATUS_LOADING && status != PTR_STATUS_INIT) {
            reset();
        }
    }

    private void startRefresh() {
        status = PTR_STATUS_LOADING;
        // Handlers first, so the header shows the refreshing state before the listener starts its
        // reload.
        for (PtrHandler handler : new ArrayList<>(uiHandlers)) {
            handler.onUIRefreshBegin(this);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void reset() {
        status = PTR_STATUS_INIT;
        for (PtrHandler handler : new ArrayList<>(uiHandlers)) {
            handler.onUIReset(this);
        }
    }

    /**
     * Starts a refresh without a pull: the header is shown and the refresh listener is told.
     */
    public void autoRefresh() {
        // Only from rest; a pull or refresh under way is left alone.
        if (status != PTR_STATUS_INIT) {
            return;
        }
        status = PTR_STATUS_PREPARE;
        for (PtrHandler handler : new ArrayList<>(uiHandlers)) {
            handler.onUIRefreshPrepare(this);
        }
        startRefresh();
        // A header height of 0 means nothing has been measured yet, so the scroll is posted to run
        // later and is skipped if the refresh was completed meanwhile.
        if (indicator.getHeaderHeight() > 0) {
            scrollToPos(indicator.getHeaderHeight(), DURATION_TO_HEADER);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    if (status == PTR_STATUS_LOADING) {
                        scrollToPos(indicator.getHeaderHeight(), DURATION_TO_HEADER);
                    }
                }
            });
        }
    }

    /**
     * Ends the refresh that is running: the handlers are told and the content moves back up.
     */
    public void refreshComplete() {
        // Ignored unless a refresh runs, so a second call does nothing.
        if (status != PTR_STATUS_LOADING) {
            return;
        }
        status = PTR_STATUS_COMPLETE;
        for (PtrHandler handler : new ArrayList<>(uiHandlers)) {
            handler.onUIRefreshComplete(this);
        }
        // With a finger down the content stays; the later release goes through onRelease, which
        // scrolls back since the status is COMPLETE.
        if (!indicator.isUnderTouch()) {
            scrollToPos(PtrIndicator.POS_START, DURATION_TO_CLOSE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the per-frame runnable so it does not keep posting once detached.
        removeCallbacks(scrollStep);
        scroller.forceFinished(true);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the frame both ways.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // When a child is added with params of another class, ViewGroup turns them into
        // MarginLayoutParams through generateLayoutParams(p).
        return p instanceof MarginLayoutParams;
    }
}
