package com.zaltatro.dorvatia.allinone.base.famp.core.ipc.process;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;

/**
 * Records how the mini-program process ended (2 = native crash) in a file the host process can
 * read after the process is gone. Written with commit because the process is killed right after.
 */
public class MpIpcStatus {

    private static final String FILE_NAME = "famp_ipc_status";
    private static final String KEY_STATUS = "status";
    private static final String KEY_TIME = "time";

    public static void record(int status) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        sp.edit().putInt(KEY_STATUS, status).putLong(KEY_TIME, System.currentTimeMillis()).commit();
    }

    /** The last recorded status, 0 when none; reading clears it. */
    public static int consume() {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return 0;
        }
        int status = sp.getInt(KEY_STATUS, 0);
        sp.edit().remove(KEY_STATUS).remove(KEY_TIME).apply();
        return status;
    }

    private static SharedPreferences prefs() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
    }
}
