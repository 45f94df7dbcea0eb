/*
 * Tracks how long a logged-in user with young mode enabled keeps the app running, and drives a
 * daily time lock. A main-looper handler posts a tick message every second, and each tick is
 * passed to the current TimeLockCache, which adds the elapsed time and triggers the lock page
 * through showLockPage. A second message fires at the next local midnight to clear the day's
 * progress. start builds a fresh cache and schedules both messages. pause, resume, stop and
 * release flip the running and stopped flags and cancel or reschedule the tick.
 */
package com.zaltatro.dorvatia.core.modul.user.youngmode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.user.helper.ParentModeHelper;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.modul.user.youngmode.TimeLock.TimeLockCache;
import com.zaltatro.dorvatia.core.modul.user.youngmode.TimeLock.TimeLockListener;
import com.zaltatro.dorvatia.core.modul.user.youngmode.cache.DefaultTimeLockCache;
import com.zaltatro.dorvatia.core.modul.user.youngmode.cache.LoginTimeLockCache;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

public class YoungModeTimer implements TimeLockListener {
    private static final String TAG = YoungModeTimer.class.getSimpleName();
    /**
     * Set by stop, and makes pause, resume, stop and onForegroundChanged do nothing; only start
     * and release clear it.
     */
    private boolean stopped;
    /**
     * True while ticks should be counted; start refuses to run again while it is set, and onTick
     * ignores ticks while it is false.
     */
    private boolean running;

    /**
     * Created once with the singleton and never reassigned, so cancelTimers and the schedule
     * methods always act on the same message queue.
     */
    private TickHandler handler = new TickHandler(this);

    /**
     * The instance is created when getInstance first loads this holder class, and class loading
     * makes that creation thread safe.
     */
    private static class InstanceHolder {
        private static final YoungModeTimer INSTANCE = new YoungModeTimer();
    }

    public static YoungModeTimer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Replaced on every start that gets past its checks and set to null by release; holds the
     * current user's progress.
     */
    private TimeLockCache cache;

    private YoungModeTimer() {
    }


    /**
     * Timer 的回调
     */
    private static class TickHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep the timer alive; if the timer is
         * gone, the message is dropped.
         */
        public WeakReference<YoungModeTimer> owner;

        public TickHandler(YoungModeTimer timer) {
            super(Looper.getMainLooper());
            owner = new WeakReference<>(timer);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (owner == null || owner.get() == null) {
                return;
            }
            YoungModeTimer timer = owner.get();
            switch (msg.what) {
                // The tick message reposts itself one second later, so it repeats until cancelTick
                // or cancelTimers removes it; the cache measures the real elapsed time instead of
                // assuming 1000 ms.
                case 1001:
                    timer.onTick();
                    sendEmptyMessageDelayed(1001, 1000);
                    break;
                // At midnight, reset the day's progress; checkDate then queues the next midnight
                // message.
                case 1002:
                    timer.onDayChange();
                    timer.checkDate();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showLockPage() {
        ApplicationController.showYoungModeLockPage(ApplicationController.getContext(), 0);
    }

    /**
     * 释放各类资源
     */
    public void release() {
        // Clears both flags so that a later start is blocked by neither running nor stopped.
        stopped = false;
        running = false;
        cancelTimers();
        if (cache != null) {
            cache.clear();
            cache = null;
        }
    }

    /**
     * 结束各类Timer回调
     */
    private void cancelTimers() {
        if (handler != null) {
            // A null token removes every pending tick and midnight message.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 开启计时
     */
    public void start() {
        AppLog.verboseFormat(TAG, "start, isStop = %s", stopped);
        // 这里需要判断一下是否登录，如果可以初始化，区分登录态和非登录态
        if (!GlobalUser.isLogin()) {
            return;
        }

        if (!ParentModeHelper.isYoungModeEnabled()) {
            return;
        }
        // 已开启，避免重复开启
        if (running) {
            AppLog.debug(TAG, "start fail, is running");
            return;
        }
        running = true;
        stopped = false;
        // Dropping the previous cache releases its listener reference; the new cache reloads the
        // saved progress.
        if (cache != null) {
            cache.clear();
        }
        cache = createCache(GlobalUser.isLoggedIn());
        // Must run after the cache exists, because checkDate returns early when cache is null and
        // is also what schedules the first midnight message.
        checkDate();
        // The first tick comes 100 ms after start instead of a full second.
        scheduleTick(100L);
    }

    /**
     * 检查日期是否同一天
     */
    private void checkDate() {
        if (cache == null) {
            return;
        }

        // The saved time defaults to 0 when nothing is stored, and 0 falls on a date long past, so
        // a first run always clears progress.
        if (!isSameDay(cache.getLastUpdateTime(), System.currentTimeMillis())) {
            onDayChange();
        }
        scheduleDayChange();
    }

    /**
     * 启动跨天的计时
     */
    private void scheduleDayChange() {
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(new Date());

        Calendar nextOneDayCalendar = Calendar.getInstance();
        nextOneDayCalendar.setTime(new Date());
        // next day
        nextOneDayCalendar.add(Calendar.DAY_OF_MONTH, 1);
        // clear
        nextOneDayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        nextOneDayCalendar.set(Calendar.MINUTE, 0);
        nextOneDayCalendar.set(Calendar.SECOND, 0);
        nextOneDayCalendar.set(Calendar.MILLISECOND, 0);
        // Example: at 23:30:00.000 the next midnight is 30 minutes away, so delay is 1,800,000 ms;
        // both calendars use the default time zone, so the target is local midnight.
        long delay = nextOneDayCalendar.getTimeInMillis() - nowCalendar.getTimeInMillis();
        if (handler != null) {
            // Removing any pending midnight message keeps only one queued, because checkDate runs
            // both from start and from the midnight message itself.
            if (handler.hasMessages(1002)) {
                handler.removeMessages(1002);
            }

            handler.sendEmptyMessageDelayed(1002, delay);
        }
    }

    private void scheduleTick(long delay) {
        AppLog.verboseFormat(TAG, "sendTickMessage, delay = %s", delay);
        if (handler != null) {
            // Only one tick message is queued at a time, so repeated start or resume calls do not
            // speed up the tick rate.
            if (handler.hasMessages(1001)) {
                handler.removeMessages(1001);
            }
            handler.sendEmptyMessageDelayed(1001, delay);
        }
    }

    private void cancelTick() {
        if (handler != null) {
            handler.removeMessages(1001);
        }
    }

    /**
     * 重启计时，重置进度后重新计时
     */
    public void restart() {
        AppLog.verboseFormat(TAG, "restart, isStop = %s", stopped);
        // Progress is reset on the existing cache before start runs; if the timer is already
        // running, start returns early and only the reset takes effect.
        resetProgress();
        start();
    }

    private void resetProgress() {
        if (cache != null) {
            cache.resetProgress();
        }
    }

    /**
     * 停止计时
     */
    public void stop() {
        AppLog.verboseFormat(TAG, "stop, isStop = %s", stopped);
        if (stopped) {
            return;
        }
        // pause must run before stopped is set, because pause does nothing once stopped is true.
        pause();
        stopped = true;
    }

    private TimeLockCache createCache(boolean isLogin) {
        if (isLogin) {
            return new LoginTimeLockCache(this);
        } else {
            return new DefaultTimeLockCache(this);
        }
    }

    /**
     * 暂停计时
     */
    public void pause() {
        AppLog.verboseFormat(TAG, "pause, isStop = %s", stopped);
        if (stopped) {
            return;
        }
        // Clearing running also makes a tick that is already being handled skip counting.
        running = false;
        cancelTick();
        if (cache != null) {
            cache.pause();
        }
    }

    /**
     * 恢复计时
     */
    public void resume() {
        AppLog.verboseFormat(TAG, "resume, isStop = %s", stopped);
        if (stopped) {
            return;
        }
        running = true;
        // Ticks begin again one second later, and the cache's resume moves its elapsed-time
        // baseline so the paused interval is not counted.
        scheduleTick(1000);
        if (cache != null) {
            cache.resume();
        }
    }

    /**
     * 前后台切换
     *
     * @param foreGround 是否前台
     */
    public void onForegroundChanged(boolean foreGround) {
        AppLog.verboseFormat(TAG, "onForeGroundChange, isForeGround = %s, isStop = %s", foreGround, stopped);
        if (stopped) {
            return;
        }
        if (foreGround) {
            pause();
        } else {
            resume();
        }
    }

    /**
     * 跨天回调，需要清除本地缓存的数据
     */
    private void onDayChange() {
        AppLog.debug(TAG, "onDayChange");
        if (cache != null) {
            cache.onDayChange();
        }
    }

    /**
     * 每次计时
     */
    private void onTick() {
        // Nothing is counted without a login, even if a tick message is still queued.
        if (!GlobalUser.isLogin()) {
            return;
        }
        if (cache != null && running) {
            cache.onTick();
        }
    }

    /**
     * 判断是否同一天
     */
    private static boolean isSameDay(long one, long another) {
        Date date1 = new Date(one);
        Date date2 = new Date(another);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        // Compares year, month and day in the default time zone, so any two times on the same
        // calendar date count as one day, whatever the hour.
        return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR))
                && (calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH))
                && (calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH));
    }
}
