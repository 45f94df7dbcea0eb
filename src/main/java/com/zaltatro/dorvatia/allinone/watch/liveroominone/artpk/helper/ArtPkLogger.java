package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

/**
 * The art PK's debug log, under one tag.
 */
public class ArtPkLogger {
    private static final String TAG = "ArtPk";

    public static void log(String msg) {
        AppLog.debug(TAG, msg);
    }
}
