/*
 * Wraps a subclass-built view in a frame and lays out a header just before it and a footer just
 * after it along the pull axis. Both are revealed by scrolling this whole frame.
 * onInterceptTouchEvent takes over a gesture once the view is at an end and the finger passes the
 * touch slop mostly along the axis. onTouchEvent then turns finger distance into scroll through
 * pullEvent, which switches between the pull and release states. Every visible change goes through
 * setState, which updates the layout chosen by currentMode, animates the scroll and, after a
 * release, calls the listener.
 */
package com.zaltatro.common.widget.listview.extra;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A view (list, recycler, scroll layout) that can be pulled past its start (or end) to refresh.
 * The subclass creates the view (createRefreshableView or createRefreshView) and says when it is
 * at its start or end (isReadyForPullStart / isReadyForPullDown, isReadyForPullEnd /
 * isReadyForPullUp). A pull beyond the header's height and released starts the refresh and calls
 * the listener; onRefreshComplete closes the header again.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    /**
     * A pull moves the content half as far as the finger: 200 px of finger travel scroll 100 px.
     */
    static final float FRICTION = 2.0f;
    /**
     * Duration in milliseconds of every animated scroll made by smoothScrollTo.
     */
    static final int SMOOTH_SCROLL_MS = 250;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        /**
         * DISABLED and MANUAL_REFRESH_ONLY let no finger start a pull; the latter still shows the
         * header so setRefreshing can open it.
         */
        boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, OVERSCROLLING
    }

    /** Told when a pull (from the start) asks for a refresh. */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told of pulls from the start and from the end. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The view that is pulled (list, recycler, ...); subclasses read it under either name. */
    protected T refreshView;
    /**
     * Always the same object as refreshView; both are set once in the constructor.
     */
    protected T refreshableView;
    private FrameLayout refreshableViewWrapper;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private Mode mode = Mode.PULL_FROM_START;
    /**
     * The end the current pull or refresh is at; only PULL_FROM_START or PULL_FROM_END is ever
     * stored here, and setState uses it to pick the header or the footer.
     */
    private Mode currentMode = Mode.PULL_FROM_START;
    private final AnimationStyle animationStyle;
    private State state = State.RESET;
    private boolean pullEnabled = true;
    private boolean beingDragged;
    /**
     * initialMotion and lastMotion are positions on the pull axis (y when vertical, x when
     * horizontal): where the gesture started and the latest finger position. pullEvent scrolls by
     * their difference.
     */
    private float initialMotion;
    private float lastMotion;
    /**
     * Position across the axis at the down event, used to tell a pull from a sideways swipe.
     */
    private float lastCrossMotion;
    /**
     * Smallest finger travel, in pixels, that counts as a drag; it comes from the platform's view
     * configuration.
     */
    private int touchSlop;
    private ValueAnimator scrollAnimator;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, null, mode, animStyle);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode, AnimationStyle animStyle) {
        super(context, attrs);
        this.mode = mode != null ? mode : Mode.PULL_FROM_START;
        this.animationStyle = animStyle != null ? animStyle : AnimationStyle.ROTATE;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Runs inside this constructor, before any subclass field initialisers, so the subclass
        // hook must not rely on its own fields.
        refreshView = createRefreshableView(context, attrs);
        refreshableView = refreshView;
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The header and footer are added after the wrapper so they draw above it; onLayout then
        // places them outside the visible area.
        super.addView(refreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        headerLayout = new LoadingLayout(context);
        footerLayout = new LoadingLayout(context);
        super.addView(headerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(footerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    // ---- hooks of the subclasses, under either of their names ----

    @SuppressWarnings("unchecked")
    protected T createRefreshableView(Context context, AttributeSet attrs) {
        // A subclass overrides either this method or createRefreshView; with neither, the default
        // below throws and the widget cannot be built.
        return (T) createRefreshView(context, attrs);
    }

    protected View createRefreshView(Context context, AttributeSet attrs) {
        throw new IllegalStateException(getClass().getName() + " creates no refreshable view");
    }

    /** The direction of the pull. */
    public Orientation getOrientation() {
        // A chain of overridable names that ends in VERTICAL; a subclass overriding any of them
        // changes the axis for layout, touch and scrolling.
        return getPullToRefreshScrollDirection();
    }

    public Orientation getPullToRefreshScrollDirection() {
        return getScrollOrientation();
    }

    public Orientation getScrollOrientation() {
        return Orientation.VERTICAL;
    }

    /**
     * Both readiness checks default to false through their second name, so a subclass that
     * overrides neither name never starts a pull at that end.
     */
    protected boolean isReadyForPullStart() {
        return isReadyForPullDown();
    }

    protected boolean isReadyForPullDown() {
        return false;
    }

    protected boolean isReadyForPullEnd() {
        return isReadyForPullUp();
    }

    protected boolean isReadyForPullUp() {
        return false;
    }

    // ---- public API ----

    public T getRefreshableView() {
        return refreshView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    public LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    public AnimationStyle getAnimationStyle() {
        return animationStyle;
    }

    /** The header texts (includeStart) and/or footer texts (includeEnd) together. */
    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        // A new forwarder is built on each call; it holds no texts itself and passes every setter
        // to the chosen layouts.
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (includeStart) headerLayout.setLastUpdatedLabel(label);
                if (includeEnd) footerLayout.setLastUpdatedLabel(label);
            }

            @Override
            public void setLabel(CharSequence label) {
                if (includeStart) headerLayout.setLabel(label);
                if (includeEnd) footerLayout.setLabel(label);
            }

            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) headerLayout.setPullLabel(label);
                if (includeEnd) footerLayout.setPullLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) headerLayout.setRefreshingLabel(label);
                if (includeEnd) footerLayout.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) headerLayout.setReleaseLabel(label);
                if (includeEnd) footerLayout.setReleaseLabel(label);
            }
        };
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        // Null and the current mode are ignored; a new layout pass lets onLayout show or hide the
        // header and footer for the new mode.
        if (mode != null && mode != this.mode) {
            this.mode = mode;
            requestLayout();
        }
    }

    /** Turns pulling off (or on again) without changing the mode. */
    public void setPullEnabled(boolean enabled) {
        pullEnabled = enabled;
    }

    public boolean isPullToRefreshEnabled() {
        return pullEnabled && mode.permitsPullToRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        // Only one listener kind is kept: setting one clears the other.
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /** Shows the header as refreshing without asking the listener. */
    public void setRefreshing() {
        if (!isRefreshing()) {
            // currentMode is forced to the start so setState opens the header, even if the last
            // pull was at the end.
            currentMode = Mode.PULL_FROM_START;
            setState(State.REFRESHING, false);
        }
    }

    /** The refresh is over: the header closes. */
    public void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET, false);
        }
    }

    // ---- layout ----

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if (getOrientation() == Orientation.VERTICAL) {
            int headerHeight = headerLayout.getMeasuredHeight();
            // The header sits above the top edge: a height of 120 gives top -120 and bottom 0, so
            // a scroll to -120 brings it fully into view. The footer likewise sits below the
            // bottom edge.
            headerLayout.layout(0, -headerHeight, width, 0);
            footerLayout.layout(0, height, width, height + footerLayout.getMeasuredHeight());
        } else {
            int headerWidth = headerLayout.getMeasuredWidth();
            headerLayout.layout(-headerWidth, 0, 0, height);
            footerLayout.layout(width, 0, width + footerLayout.getMeasuredWidth(), height);
        }
        // Any end the mode does not use is hidden but still laid out.
        headerLayout.setVisibility(mode.showHeader() ? VISIBLE : INVISIBLE);
        footerLayout.setVisibility(mode.showFooter() ? VISIBLE : INVISIBLE);
    }

    // ---- touch ----

    private float along(MotionEvent ev) {
        return getOrientation() == Orientation.VERTICAL ? ev.getY() : ev.getX();
    }

    private float across(MotionEvent ev) {
        return getOrientation() == Orientation.VERTICAL ? ev.getX() : ev.getY();
    }

    private boolean isReadyForPull() {
        return (mode.showHeader() && isReadyForPullStart()) || (mode.showFooter() && isReadyForPullEnd());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        int action = ev.getActionMasked();
        // Up or cancel ends any drag and leaves the rest of the gesture to the children.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            beingDragged = false;
            return false;
        }
        // Once dragging, every later event of the gesture is taken, so the children stop receiving
        // it.
        if (action != MotionEvent.ACTION_DOWN && beingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    // The start is recorded only when the view is at an end; otherwise the old
                    // values stay, and the move checks below still require isReadyForPull.
                    initialMotion = lastMotion = along(ev);
                    lastCrossMotion = across(ev);
                    beingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // No new pull may start while a refresh is showing.
                if (isRefreshing()) {
                    return false;
                }
                if (isReadyForPull()) {
                    float position = along(ev);
                    float diff = position - lastMotion;
                    float crossDiff = Math.abs(across(ev) - lastCrossMotion);
                    // A drag begins only past the slop and with more travel along the axis than
                    // across it. With slop 16, moving 20 px down and 5 px sideways starts it, but
                    // 20 down and 30 sideways does not.
                    if (Math.abs(diff) > touchSlop && Math.abs(diff) > crossDiff) {
                        // A finger moving down (positive diff) pulls the header when the view is
                        // at its start; moving up pulls the footer when it is at its end.
                        if (mode.showHeader() && diff >= 1f && isReadyForPullStart()) {
                            // lastMotion moves to where the slop was crossed, while initialMotion
                            // stays at the down point, so the slop distance counts as part of the
                            // pull.
                            lastMotion = position;
                            beingDragged = true;
                            currentMode = Mode.PULL_FROM_START;
                        } else if (mode.showFooter() && diff <= -1f && isReadyForPullEnd()) {
                            lastMotion = position;
                            beingDragged = true;
                            currentMode = Mode.PULL_FROM_END;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    initialMotion = lastMotion = along(ev);
                    // Claims the gesture so the following moves reach this method; the drag itself
                    // still begins in onInterceptTouchEvent.
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    lastMotion = along(ev);
                    pullEvent();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // A release past the threshold with a listener set starts the refresh and
                    // notifies the listener; without a listener the pull just closes.
                    if (state == State.RELEASE_TO_REFRESH && (onRefreshListener != null || onRefreshListener2 != null)) {
                        setState(State.REFRESHING, true);
                    } else if (isRefreshing()) {
                        // A drag during a refresh scrolls back to rest, and the state stays
                        // REFRESHING until onRefreshComplete.
                        smoothScrollTo(0);
                    } else {
                        setState(State.RESET, false);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void pullEvent() {
        int newScroll;
        LoadingLayout layout;
        if (currentMode == Mode.PULL_FROM_END) {
            // Footer pull: a finger moving from 300 to 100 gives max(200, 0) / 2 = 100, a positive
            // scroll that shows the footer; moving back past the start clamps the scroll to 0.
            newScroll = Math.round(Math.max(initialMotion - lastMotion, 0) / FRICTION);
            layout = footerLayout;
        } else {
            // Header pull: a finger moving from 100 to 300 gives min(-200, 0) / 2 = -100, a
            // negative scroll that shows the header.
            newScroll = Math.round(Math.min(initialMotion - lastMotion, 0) / FRICTION);
            layout = headerLayout;
        }
        setHeaderScroll(newScroll);
        int itemDimension = layout.getContentSize();
        if (newScroll != 0 && !isRefreshing()) {
            // With a 120 px header, a scroll of -100 shows the pull label and a scroll of -150
            // switches to release; shrinking back to within 120 returns to pull.
            if (state != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScroll)) {
                setState(State.PULL_TO_REFRESH, false);
            } else if (state == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScroll)) {
                setState(State.RELEASE_TO_REFRESH, false);
            }
        }
    }

    /** Moves the content by value (negative: the header shows, positive: the footer). */
    protected final void setHeaderScroll(int value) {
        // Scrolls this frame rather than the inner view, so the inner view and the header or
        // footer move together.
        if (getOrientation() == Orientation.VERTICAL) {
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    protected final int getHeaderScroll() {
        return getOrientation() == Orientation.VERTICAL ? getScrollY() : getScrollX();
    }

    protected final void smoothScrollTo(int target) {
        // Any running animation is cancelled first, so two animations never drive the scroll at
        // once.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        int from = getHeaderScroll();
        // Already at the target, so no animation is made.
        if (from == target) {
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(from, target);
        scrollAnimator.setDuration(SMOOTH_SCROLL_MS);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderScroll((Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    State getState() {
        return state;
    }

    Mode getCurrentMode() {
        return currentMode;
    }

    void setState(State newState, boolean notifyListener) {
        // The state is stored before any layout call, so isRefreshing already reports the new
        // state inside the listener.
        state = newState;
        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        switch (newState) {
            case RESET:
                // A reset clears both ends, since it can follow a pull at either one, and then
                // scrolls back to 0.
                headerLayout.reset();
                footerLayout.reset();
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
                layout.refreshing();
                // Keeps the layout open while refreshing: a 120 px footer scrolls to 120, and a
                // header to -120.
                int size = layout.getContentSize();
                smoothScrollTo(currentMode == Mode.PULL_FROM_END ? size : -size);
                if (notifyListener) {
                    callRefreshListener();
                }
                break;
            default:
                break;
        }
    }

    private void callRefreshListener() {
        // A single-method listener gets onPullDownToRefresh for pulls at either end; only the
        // two-method listener is told which end.
        if (onRefreshListener != null) {
            onRefreshListener.onPullDownToRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }
}
