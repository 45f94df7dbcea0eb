package com.zaltatro.dorvatia.allinone.base.log.service;

import android.content.Context;

import java.io.File;

/** Where the log service writes its files: the "log" folder of the app's cache. */
public class LogUtils {

    private LogUtils() {
    }

    public static String getCacheDirectory(Context context) {
        File dir = new File(context.getCacheDir(), "log");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
