package com.zaltatro.dorvatia.allinone.common.network.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The threads the request layer hands its work to; BaseHttpRequest and its protocols share them. */
public class HttpCore {
    /** Posts results back on the main thread. */
    public static final Handler sUiHandler = new Handler(Looper.getMainLooper());
    /** Runs work that reads or writes cached data off the main thread. */
    public static final ExecutorService sCacheExecutor = Executors.newSingleThreadExecutor();
}
