package com.zaltatro.dorvatia.allinone.common.browser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.FAWebView;

/**
 * The web page container's part of the start that the launcher runs after the app init: once the
 * main thread is first idle, one web view is built and destroyed, so the WebView engine is loaded
 * before the first H5 page opens. Runs once per process and only on a device that has a WebView.
 */
public final class BrowserInitializer {
    private static volatile boolean initialized;

    private BrowserInitializer() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        final Context context = AppContextHolder.getAppContext();
        if (!BrowserUrlUtils.isAvailable(context)) {
            return;
        }
        initialized = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        try {
                            new FAWebView(context).destroy();
                        } catch (Throwable e) {
                            // A device whose WebView fails to load still opens H5 pages on demand.
                            e.printStackTrace();
                        }
                        return false;
                    }
                });
            }
        });
    }
}
