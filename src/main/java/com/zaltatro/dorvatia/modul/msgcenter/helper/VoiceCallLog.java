package com.zaltatro.dorvatia.modul.msgcenter.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

/**
 * Debug log of the IM voice call, all under one tag prefix so a call can be followed in the log.
 */
public class VoiceCallLog {

    private static final String TAG_PREFIX = "VoiceCall-";

    public static void log(String tag, String message) {
        AppLog.d(TAG_PREFIX + tag, message);
    }
}
