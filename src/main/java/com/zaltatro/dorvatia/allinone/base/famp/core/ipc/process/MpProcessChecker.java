package com.zaltatro.dorvatia.allinone.base.famp.core.ipc.process;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.famp.core.context.MpContextCallback;
import com.zaltatro.dorvatia.allinone.base.process.util.ProcessHelper;

/**
 * Tells whether this process is the mini-program process (package name + MP_PROCESS_SUFFIX) and
 * keeps the host callback the mini-program side uses there.
 */
public class MpProcessChecker {

    public static final String MP_PROCESS_SUFFIX = ":mp";

    private static volatile Boolean sIsMpProcess;
    private static volatile MpContextCallback sCallback;

    public static void init(MpContextCallback callback) {
        sCallback = callback;
    }

    /** The callback given to init; null before and outside the mini-program process. */
    public static MpContextCallback getCallback() {
        return sCallback;
    }

    /** The answer is cached once a process name could be read. */
    public static boolean isMpProcess(Context context) {
        if (sIsMpProcess != null) {
            return sIsMpProcess;
        }
        if (context == null) {
            return false;
        }
        String name = ProcessHelper.getProcessName(context);
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        sIsMpProcess = name.equals(context.getPackageName() + MP_PROCESS_SUFFIX);
        return sIsMpProcess;
    }
}
