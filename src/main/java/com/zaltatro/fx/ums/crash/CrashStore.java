package com.zaltatro.fx.ums.crash;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;

/**
 * The preference file shared by the crash classes of this package: the crash handler writes the
 * record of the dying run, and the next launch reads and clears it.
 */
final class CrashStore {

    static final String FILE_NAME = "fx_ums_crash";

    static final String KEY_CRASH_TYPE = "crash_type";
    static final String KEY_ERROR_TYPE = "error_type";
    static final String KEY_ERROR_STACK = "error_stack";
    static final String KEY_CRASH_TIME = "crash_time";
    static final String KEY_CRASH_COUNT = "crash_count";
    static final String KEY_BEHAVIOR = "behavior";
    static final String KEY_REALTIME = "realtime";
    static final String KEY_STATE_1 = "state_1";
    static final String KEY_STATE_2 = "state_2";
    static final String KEY_NATIVE_STATUS = "native_status";
    static final String KEY_NATIVE_STACK = "native_stack";
    static final String KEY_NATIVE_MAIN_PROCESS = "native_main_process";
    static final String KEY_SESSION_ID = "session_id";
    static final String KEY_SESSION_CRASH_TYPE = "session_crash_type";

    private CrashStore() {
    }

    /** Null while no application context is known yet. */
    static SharedPreferences prefs() {
        Context context = AppFacade.getContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
