package com.kg.flutter.common.container;

import android.content.Context;

import io.flutter.FlutterInjector;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Start-up of the Flutter runtime and ids for cached engines.
 */
public class FlutterHelper {

    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());
    private static volatile boolean initialized;

    /**
     * Loads the Flutter runtime once; later calls do nothing.
     */
    public static synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        FlutterInjector.instance().flutterLoader().startInitialization(context.getApplicationContext());
        initialized = true;
    }

    /**
     * A new id, unique in this process, for a cached engine.
     */
    public static long generateId() {
        return NEXT_ID.incrementAndGet();
    }
}
