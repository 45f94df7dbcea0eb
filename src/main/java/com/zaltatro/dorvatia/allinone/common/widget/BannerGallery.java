package com.zaltatro.dorvatia.allinone.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * A banner gallery: one page per fling, optional timed auto-scroll, and a parent view whose
 * touch interception is held off while the user drags the banner.
 */
public class BannerGallery extends Gallery {

    /** Told of every page change; autoScroll is true when the timer, not the user, turned the page. */
    public interface OnScrollListener {
        void onScroll(boolean autoScroll, int position);
    }

    /** Told while the user drags (isIdle false) and when the finger is lifted (isIdle true). */
    public interface PageScrollListener {
        void onScrollPage(boolean isIdle, int position);
    }

    /** Returns true to swallow a fling, so the page does not change. */
    public interface FlingInterceptor {
        boolean interceptFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    /** Returns true to leave a drag to the parent views instead of scrolling the gallery. */
    public interface ScrollInterceptor {
        boolean shouldNotInterceptScroll(MotionEvent downEvent, MotionEvent event, float distanceX, float distanceY);
    }

    private int autoScrollInterval = 3000;
    private boolean autoScrollEnabled = true;
    private boolean autoScrolling;
    private boolean pausedByTouch;
    private boolean loopEnabled;
    private boolean circular;
    private boolean scrollEnabled = true;
    private ViewGroup parentView;
    private OnScrollListener onScrollListener;
    private PageScrollListener pageScrollListener;
    private FlingInterceptor flingInterceptor;
    private ScrollInterceptor scrollInterceptor;

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            scrollToNextByTimer();
        }
    };

    public BannerGallery(Context context) {
        super(context);
    }

    public BannerGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The view whose touch interception is held off while the banner is dragged. */
    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    /** With loop enabled, a swipe past the last page shows the first one, and back. */
    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    /** With circular on, auto-scroll goes back to the first page after the last one. */
    public void setCircular(boolean circular) {
        this.circular = circular;
    }

    public void setAutoScrollInterval(int intervalMs) {
        autoScrollInterval = intervalMs;
        if (autoScrolling) {
            restartTimer();
        }
    }

    public void setAutoScrollEnabled(boolean enabled) {
        autoScrollEnabled = enabled;
        if (enabled) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setPageScrollListener(PageScrollListener listener) {
        pageScrollListener = listener;
    }

    public void setFlingInterceptor(FlingInterceptor interceptor) {
        flingInterceptor = interceptor;
    }

    public void setScrollInterceptor(ScrollInterceptor interceptor) {
        scrollInterceptor = interceptor;
    }

    public void startAutoScroll() {
        if (!autoScrollEnabled || getCount() <= 1) {
            stopAutoScroll();
            return;
        }
        autoScrolling = true;
        restartTimer();
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        pausedByTouch = false;
        removeCallbacks(autoScrollTask);
    }

    /** Shows the adapter's new data and restarts the auto-scroll timer if it runs. */
    public void refresh() {
        SpinnerAdapter adapter = getAdapter();
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
        if (autoScrolling) {
            startAutoScroll();
        }
    }

    private void restartTimer() {
        removeCallbacks(autoScrollTask);
        postDelayed(autoScrollTask, autoScrollInterval);
    }

    private void scrollToNextByTimer() {
        if (!autoScrolling) {
            return;
        }
        int count = getCount();
        if (count <= 1) {
            stopAutoScroll();
            return;
        }
        if (getSelectedItemPosition() >= count - 1) {
            if (!circular) {
                stopAutoScroll();
                return;
            }
            setSelection(0);
        } else {
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }
        if (onScrollListener != null) {
            onScrollListener.onScroll(true, getSelectedItemPosition());
        }
        restartTimer();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!scrollEnabled) {
            return false;
        }
        if (flingInterceptor != null && flingInterceptor.interceptFling(e1, e2, velocityX, velocityY)) {
            return true;
        }
        int count = getCount();
        int selected = getSelectedItemPosition();
        if (loopEnabled && count > 1 && velocityX < 0 && selected >= count - 1) {
            setSelection(0);
        } else if (loopEnabled && count > 1 && velocityX > 0 && selected <= 0) {
            setSelection(count - 1);
        } else {
            // One page per fling, whatever the speed.
            onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }
        if (onScrollListener != null) {
            onScrollListener.onScroll(false, getSelectedItemPosition());
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!scrollEnabled) {
            return false;
        }
        if (scrollInterceptor != null && scrollInterceptor.shouldNotInterceptScroll(e1, e2, distanceX, distanceY)) {
            if (parentView != null) {
                parentView.requestDisallowInterceptTouchEvent(false);
            }
            return false;
        }
        if (parentView != null) {
            parentView.requestDisallowInterceptTouchEvent(true);
        }
        if (pageScrollListener != null) {
            pageScrollListener.onScrollPage(false, getSelectedItemPosition());
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnabled && event.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (autoScrolling) {
                    // The timer pauses while the finger is down.
                    removeCallbacks(autoScrollTask);
                    pausedByTouch = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (parentView != null) {
                    parentView.requestDisallowInterceptTouchEvent(false);
                }
                if (pausedByTouch && autoScrolling) {
                    pausedByTouch = false;
                    restartTimer();
                }
                if (pageScrollListener != null) {
                    pageScrollListener.onScrollPage(true, getSelectedItemPosition());
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(autoScrollTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrolling) {
            restartTimer();
        }
    }
}
