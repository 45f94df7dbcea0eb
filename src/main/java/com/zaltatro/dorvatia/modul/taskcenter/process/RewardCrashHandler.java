package com.zaltatro.dorvatia.modul.taskcenter.process;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;

/**
 * Crash handler of the task-reward process: it records how the process ended (1 = Java crash,
 * 2 = native crash) for the main process to read, then ends only this process, so the main app
 * keeps running.
 */
public class RewardCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "RewardVideoProcess";
    private static final String FILE_NAME = "task_reward_process";
    private static final String KEY_CRASH_TYPE = "crash_type";
    private static final String KEY_CRASH_TIME = "crash_time";

    /** Written with commit, since the process ends right after. */
    public static void record(int crashType) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        sp.edit().putInt(KEY_CRASH_TYPE, crashType).putLong(KEY_CRASH_TIME, System.currentTimeMillis()).commit();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e(TAG, "reward process crash on " + (t == null ? "" : t.getName()), e);
        record(1);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }
}
