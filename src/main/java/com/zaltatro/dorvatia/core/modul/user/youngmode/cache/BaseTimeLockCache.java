/*
 * Shared logic for time-lock caches. On each tick it measures the real time since the last tick
 * with SystemClock.elapsedRealtime and adds it to the loaded info's progress. It saves every so
 * often and asks the listener to show the lock page once the daily limit is reached. Subclasses
 * supply loadInfo and clearCache, and may override saveLastUpdateTime to save the info itself.
 */
package com.zaltatro.dorvatia.core.modul.user.youngmode.cache;

import android.content.Context;
import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.core.modul.user.youngmode.TimeLock;
import com.zaltatro.dorvatia.core.modul.user.youngmode.entity.YoungModeTimeLockInfo;

public abstract class BaseTimeLockCache implements TimeLock.TimeLockCache {
    protected static final String TAG = BaseTimeLockCache.class.getSimpleName();
    protected TimeLock.TimeLockListener listener;
    /**
     * Baseline for the next tick's delta; it starts at construction time and moves forward on
     * every tick and on resume.
     */
    protected long lastElapsedTime = SystemClock.elapsedRealtime();
    protected YoungModeTimeLockInfo info;

    public BaseTimeLockCache(TimeLock.TimeLockListener listener) {
        this.listener = listener;
        // loadInfo runs from this constructor, before any subclass constructor body, so overrides
        // must not depend on subclass fields.
        info = loadInfo();
    }

    @Override
    public void onTick() {
        if (info == null) {
            return;
        }
        long time = SystemClock.elapsedRealtime();
        // elapsedRealtime is used instead of wall-clock time, so changes to the device clock do
        // not affect the count.
        long delta = time - lastElapsedTime;
        info.timeLockProgress += delta;
        // 累计 40 分钟后锁定
        if (info.timeLockProgress >= 2400000L) {
            // Progress is not reduced here, so once past the limit every later tick saves again
            // and calls showLockPage again.
            saveLastUpdateTime();
            if (listener != null) {
                listener.showLockPage();
            }
        } else if (isTickDue(info.timeLockProgress)) {
            saveLastUpdateTime();
        }
        lastElapsedTime = time;
    }

    // 每 4 秒保存一次
    private boolean isTickDue(long progress) {
        // Progress is in milliseconds but checked in whole seconds: for example, 8,400 ms gives 8
        // and 8 % 4 == 0, so it saves, while 9,400 ms gives 9 and does not.
        return ((progress / 1000) % 4) == 0;
    }

    @Override
    public void clear() {
        // Once info is null, onTick returns at once.
        info = null;
        listener = null;
        lastElapsedTime = 0;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {
        // Moving the baseline to now keeps the paused interval out of the next delta.
        lastElapsedTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onDayChange() {
        clearCache();
    }

    @Override
    public long getLastUpdateTime() {
        return SpUtils.get(getContext(), "key_young_mode_cache_last_updatetime", 0L);
    }

    protected void saveLastUpdateTime() {
        SpUtils.put(getContext(), "key_young_mode_cache_last_updatetime", System.currentTimeMillis());
    }

    protected abstract void clearCache();

    protected Context getContext() {
        return AppFacade.getContext();
    }

    protected abstract YoungModeTimeLockInfo loadInfo();
}
