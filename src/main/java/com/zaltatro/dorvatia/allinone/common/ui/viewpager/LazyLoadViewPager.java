package com.zaltatro.dorvatia.allinone.common.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager that tells its listeners whether a page was selected by the user's drag, can have
 * paging by touch switched off, and in lazy mode builds only the current page and its direct
 * neighbours while pages move: the offscreen limit set for it takes effect once the pager is idle.
 */
public class LazyLoadViewPager extends ViewPager {

    /**
     * Page events. A page selection is reported through both onPageSelected forms; fromUser is
     * true when the page was reached by the user's drag or fling, false when it was set in code.
     */
    public interface OnPageChangeListener {
        default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        default void onPageSelected(int position) {
        }

        default void onPageSelected(int position, boolean fromUser) {
        }

        default void onPageScrollStateChanged(int state) {
        }

        /** The pager came to rest on position. */
        default void onPageScrollCompleted(int position) {
        }
    }

    /**
     * Listener base for subclasses that handle only some of the events.
     */
    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageSelected(int position, boolean fromUser) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrollCompleted(int position) {
        }
    }

    /** Same as {@link SimpleOnPageChangeListener}, under the name the page hosts use. */
    public static class PageChangeAdapter extends SimpleOnPageChangeListener {
    }

    private final List<OnPageChangeListener> pageListeners = new ArrayList<>();
    private boolean scrollEnabled = true;
    private boolean lazyLoad;
    private int requestedLimit = DEFAULT_LIMIT;
    private boolean limitPending;
    private int scrollState = SCROLL_STATE_IDLE;
    private boolean userDragging;

    private static final int DEFAULT_LIMIT = 1;

    public LazyLoadViewPager(Context context) {
        super(context);
        init();
    }

    public LazyLoadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (OnPageChangeListener listener : new ArrayList<>(pageListeners)) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                boolean fromUser = userDragging;
                for (OnPageChangeListener listener : new ArrayList<>(pageListeners)) {
                    listener.onPageSelected(position);
                    listener.onPageSelected(position, fromUser);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == SCROLL_STATE_DRAGGING) {
                    userDragging = true;
                }
                for (OnPageChangeListener listener : new ArrayList<>(pageListeners)) {
                    listener.onPageScrollStateChanged(state);
                }
                if (state == SCROLL_STATE_IDLE) {
                    userDragging = false;
                    applyPendingLimit();
                    int position = getCurrentItem();
                    for (OnPageChangeListener listener : new ArrayList<>(pageListeners)) {
                        listener.onPageScrollCompleted(position);
                    }
                }
            }
        });
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (listener != null && !pageListeners.contains(listener)) {
            pageListeners.add(listener);
        }
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        pageListeners.remove(listener);
    }

    /** The index of the page shown. */
    public int getCurrentPosition() {
        return getCurrentItem();
    }

    /**
     * With scrolling off, touches no longer move the pages; pages still change in code.
     */
    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    /**
     * In lazy mode a raised offscreen limit waits until the pager is idle, so moving between pages
     * builds no more than the neighbours of the page shown.
     */
    public void setLazyLoad(boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
        if (!lazyLoad) {
            applyPendingLimit();
        }
    }

    public boolean isLazyLoad() {
        return lazyLoad;
    }

    /**
     * Sets how many pages on each side of the current one are kept. With waitForIdle in lazy mode
     * a limit above the default takes effect once the pager is idle; otherwise at once.
     */
    public void setOffscreenPageLimit(int limit, boolean waitForIdle) {
        requestedLimit = Math.max(DEFAULT_LIMIT, limit);
        if (waitForIdle && lazyLoad && requestedLimit > getOffscreenPageLimit()) {
            limitPending = true;
            if (scrollState == SCROLL_STATE_IDLE) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (scrollState == SCROLL_STATE_IDLE) {
                            applyPendingLimit();
                        }
                    }
                });
            }
        } else {
            limitPending = false;
            super.setOffscreenPageLimit(requestedLimit);
        }
    }

    private void applyPendingLimit() {
        if (limitPending) {
            limitPending = false;
            super.setOffscreenPageLimit(requestedLimit);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
