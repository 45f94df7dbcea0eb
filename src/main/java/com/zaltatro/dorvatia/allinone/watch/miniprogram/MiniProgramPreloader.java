package com.zaltatro.dorvatia.allinone.watch.miniprogram;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;
import android.webkit.WebView;

/**
 * Loads the web engine the mini programs run in ahead of their start (the AOT switch of the
 * config), so that opening one does not wait for it: once per process, a WebView is made and
 * dropped again when the main thread is idle.
 */
public class MiniProgramPreloader {

    private static final String TAG = "MiniProgramPreloader";

    private static volatile boolean preloaded;
    private static int preloadedCore = -1;

    private MiniProgramPreloader() {
    }

    /** webviewCore: the web core the config names for the mini programs; nothing happens without aot. */
    public static void preload(Context context, final int webviewCore, boolean aot) {
        if (context == null || !aot || preloaded) {
            return;
        }
        preloaded = true;
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        try {
                            WebView webView = new WebView(appContext);
                            webView.destroy();
                            preloadedCore = webviewCore;
                        } catch (Throwable e) {
                            // No web engine on this device: the mini program loads it when it starts.
                            preloaded = false;
                            Log.d(TAG, "preload failed: " + e);
                        }
                        return false;
                    }
                });
            }
        });
    }

    /** The web core loaded ahead, or -1 while none is. */
    public static int getPreloadedCore() {
        return preloadedCore;
    }
}
