/*
 * Runs one shared countdown on a java.util.Timer, calling onRunning each period until the duration
 * has elapsed and then onFinish once. The singleton holds the timer, the current task, and the
 * start time and duration that getRemainingMillis uses; starting again replaces the previous task.
 */
package com.zaltatro.dorvatia.modul.setting.helper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 公共倒计时类
 */
public class CountdownHelper {

    private static CountdownHelper instance;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * 倒计时总时长
     */
    private long durationMillis;
    /**
     * 开始计时时间
     */
    private long startTime;

    private boolean cancelled;

    private CountdownHelper() {
    }

    public static CountdownHelper getInstance() {
        if (instance == null) {
            instance = new CountdownHelper();
        }
        return instance;
    }

    /**
     * 开始倒计时
     *
     * @param durationMillis 总时长
     * @param onFinish 倒计时结束事件
     * @param onRunning 倒计时进行中事件
     * @param period 间隔时间
     */
    public void start(long durationMillis,
            Runnable onFinish,
            Runnable onRunning,
            long period) {
        // A new Timer is made when none exists, including after cancel() has discarded the old
        // one, since a cancelled Timer cannot schedule again.
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                final long remaining = getRemainingMillis();
                // Once time is up the countdown is cancelled before onFinish runs, so it runs only
                // once.
                if (remaining <= 0) {
                    CountdownHelper.this.cancel();
                    onFinish.run();
                    return;
                }
                onRunning.run();
            }
        };
        this.durationMillis = durationMillis;
        this.startTime = System.currentTimeMillis();
        this.cancelled = false;
        // The task runs at once and then every period: with 3000 ms and a period of 1000 ms,
        // onRunning fires near 0, 1000 and 2000 ms and onFinish near 3000 ms, all on the timer's
        // background thread.
        timer.schedule(timerTask, 0, period);
    }

    /**
     * 取消倒计时
     */
    public void cancel() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        cancelled = true;
    }

    /**
     * 获取倒计时剩余时间
     */
    public long getRemainingMillis() {
        // Measured from the start time set in start(); the result is clamped so it never goes
        // below zero.
        long elapsed = System.currentTimeMillis() - startTime;
        long remaining = durationMillis - elapsed;
        return remaining < 0 ? 0 : remaining;
    }

}
