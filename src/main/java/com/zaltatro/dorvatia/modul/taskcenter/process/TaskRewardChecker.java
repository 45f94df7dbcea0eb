package com.zaltatro.dorvatia.modul.taskcenter.process;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.process.util.ProcessHelper;

/**
 * Tells whether this is the task-reward (reward video) process, package name +
 * REWARD_PROCESS_SUFFIX, which runs apart from the main process.
 */
public class TaskRewardChecker {

    public static final String REWARD_PROCESS_SUFFIX = ":reward";

    private static volatile Boolean sEnabled;

    public static boolean isEnabled() {
        if (sEnabled != null) {
            return sEnabled;
        }
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        String name = ProcessHelper.getProcessName(context);
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        sEnabled = name.equals(context.getPackageName() + REWARD_PROCESS_SUFFIX);
        return sEnabled;
    }
}
