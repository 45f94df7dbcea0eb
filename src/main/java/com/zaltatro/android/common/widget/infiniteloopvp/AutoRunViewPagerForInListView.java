/*
 * ViewPager for use inside a list. It moves to the next page every interval through
 * AutoRunHandler, and each tick can be vetoed by autoRunCheck. dispatchTouchEvent pauses auto-run
 * while a finger is down or moving and restarts it on release or cancel. It passes every event to
 * touchListener. A tap that moves less than 50 px on each axis goes to pageClickListener with the
 * position reduced modulo the delegate count. The tap is then consumed.
 */
package com.zaltatro.android.common.widget.infiniteloopvp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

public class AutoRunViewPagerForInListView extends ViewPagerForInListView {
    private AutoRunHandler autoRunHandler;
    private AutoRunCheck autoRunCheck;
    private OnPageClickListener pageClickListener;
    private float downY;
    private float downX;
    /**
     * onInterceptTouchEvent ANDs the base result with this flag. With the flag false, the pager
     * never takes a gesture from its children.
     */
    private boolean interceptEnabled = true;
    /**
     * Receives each dispatched event, after the auto-run state for that event is updated.
     */
    private OnTouchEventListener touchListener;

    /**
     * 使用无限循环的图片数量取模
     */
    public int getRealPosition() {
        if (getAdapter() instanceof InfiniteLoopPagerAdapter) {
            int count = ((InfiniteLoopPagerAdapter) getAdapter()).getDelegateCount();
            if (count > 0)
                return getCurrentItem() % count;
            else
                return 0;
        } else {
            return 0;
        }
    }

    public AutoRunViewPagerForInListView(Context context,
                                         AttributeSet attrs) {
        super(context, attrs);
        autoRunHandler = new AutoRunHandler();
        // The first tick is scheduled at once. If there is no adapter with pages when it fires,
        // the chain ends until startAutoRun or restartAutoRun runs.
        autoRunHandler.sendEmptyMessageDelayed(1, autoRunHandler.interval);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        startAutoRun();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float upX = event.getX();
            float upY = event.getY();
            float absX = Math.abs(downX - upX);
            float absY = Math.abs(downY - upY);
            // Example: a movement of 20 px horizontally and 40 px vertically is a tap. A movement
            // of 50 px on either axis is not a tap.
            if (pageClickListener != null && absX < 50f && absY < 50f) {
                int position = getRealPosition();
                View finalView = null;
                // The hit test uses only the horizontal content position, scroll offset included.
                // It takes the first child by child order whose left-right range contains it, and
                // passes null if none does.
                float contentX = upX + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (contentX >= child.getLeft() && contentX < child.getRight()) {
                        finalView = child;
                        break;
                    }
                }
                pageClickListener.onPageClick(finalView, getRealPosition());
                // Returning true consumes the tap, so super.onTouchEvent never sees this
                // ACTION_UP.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 点击回调
     */
    public void setPageClickListener(OnPageClickListener listener) {
        this.pageClickListener = listener;
    }

    /**
     * 设置轮播间隔
     */
    public void setInterval(int interval) {
        // Zero or negative values are ignored. A tick already pending keeps the delay it was
        // posted with, and the new interval applies from the next scheduling.
        if (interval > 0) {
            autoRunHandler.interval = interval;
        }
    }

    /**
     * 开始轮播
     */
    public void startAutoRun() {
        autoRunActive = true;
        // Unlike restartAutoRun, this does not clear pending ticks, so calling it while a tick is
        // pending queues a second one.
        autoRunHandler.sendEmptyMessageDelayed(1, autoRunHandler.interval);
    }

    /**
     * scheduleNext reads this flag. When it is false, no further tick is posted after the current
     * one.
     */
    private boolean autoRunActive = true;

    /**
     * 重新开始轮播功能
     **/
    public void restartAutoRun() {
        autoRunActive = true;
        // Clearing before sending leaves exactly one tick pending, whatever was queued before.
        autoRunHandler.removeMessages(1);
        autoRunHandler.sendEmptyMessageDelayed(1, autoRunHandler.interval);
    }

    /**
     * 停止轮播
     */
    public void stopAutoRun() {
        autoRunActive = false;
        autoRunHandler.removeMessages(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The base method runs first, so it still processes the event even when interceptEnabled
        // is false.
        return super.onInterceptTouchEvent(ev)
                && interceptEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下时触发
                stopAutoRun();
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指滑动时触发
                stopAutoRun();
                break;
            // ACTION_CANCEL restarts auto-run the same way as ACTION_UP.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 手指抬起时触发
                restartAutoRun();
                break;
            default:
                break;
        }
        // The listener sees every action, including those this switch does not handle, before the
        // base class dispatches the event.
        if (touchListener != null) {
            touchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setAutoRunCheck(AutoRunCheck autoRunCheck) {
        this.autoRunCheck = autoRunCheck;
    }

    public interface AutoRunCheck {
        boolean check();
    }

    public interface OnTouchEventListener {
        void onTouch(MotionEvent ev);
    }

    public interface OnPageClickListener {
        void onPageClick(View v, int position);
    }

    private class AutoRunHandler extends Handler {
        /**
         * Delay in milliseconds between page changes. setInterval changes it.
         */
        public int interval = 5000;

        @Override
        public void handleMessage(Message msg) {
            PagerAdapter pa = getAdapter();
            // A count of -1 or 0 returns without rescheduling, which stops the tick chain.
            int count = pa != null ? pa.getCount() : -1;
            if (count <= 0) {
                return;
            }

            if (msg.what == 1) {
                // A check that returns false skips this page change but still schedules the next
                // tick.
                if (autoRunCheck == null) {
                    advanceTo(count);
                    scheduleNext();
                } else if (autoRunCheck.check()) {
                    advanceTo(count);
                    scheduleNext();
                } else {
                    scheduleNext();
                }
            }
        }

        private void advanceTo(int count) {
            // This uses the adapter's own getCount, so it wraps at the last adapter page. Example:
            // with a count of 4, item 3 goes to 0.
            int currentItem = (getCurrentItem() + 1) % count;
            setCurrentItem(currentItem);
        }

        private void scheduleNext() {
            // Clearing first keeps a single tick pending.
            removeMessages(1);
            if (autoRunActive) {
                sendEmptyMessageDelayed(1, interval);
            }
        }
    }
}
