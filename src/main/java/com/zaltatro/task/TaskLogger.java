/*
 * Writes task-chain debug lines to logcat under one tag.
 */
package com.zaltatro.task;

import android.util.Log;

/**
 * 任务链日志
 */
public class TaskLogger {

    private static final String TAG = "==TaskLog==";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
