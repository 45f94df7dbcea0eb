package com.zaltatro.common.network.cronet;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Builds the process-wide Cronet engine once, when the Cronet library is present in the app.
 * Without it (or when building fails) isAvailable() stays false and requests keep to OkHttp.
 */
public class CronetManager {

    private static final String TAG = "CronetManager";
    private static final String BUILDER_CLASS = "org.chromium.net.CronetEngine$Builder";

    private static volatile CronetManager sInstance;

    private volatile Object engine;
    private volatile boolean initialized;

    public static CronetManager getInstance() {
        if (sInstance == null) {
            synchronized (CronetManager.class) {
                if (sInstance == null) {
                    sInstance = new CronetManager();
                }
            }
        }
        return sInstance;
    }

    /** Only the first call builds; enableQuic turns QUIC (HTTP/3) on as well as HTTP/2. */
    public synchronized void init(Context context, boolean enableQuic) {
        if (initialized || context == null) {
            return;
        }
        initialized = true;
        try {
            Class<?> builderClass = Class.forName(BUILDER_CLASS);
            Object builder = builderClass.getConstructor(Context.class).newInstance(context.getApplicationContext());
            builderClass.getMethod("enableHttp2", boolean.class).invoke(builder, true);
            builderClass.getMethod("enableQuic", boolean.class).invoke(builder, enableQuic);
            Method build = builderClass.getMethod("build");
            engine = build.invoke(builder);
        } catch (ClassNotFoundException e) {
            Log.i(TAG, "cronet library not present");
        } catch (Throwable e) {
            Log.w(TAG, "cronet init failed", e);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isAvailable() {
        return engine != null;
    }

    /** The org.chromium.net.CronetEngine, or null when not available. */
    public Object getEngine() {
        return engine;
    }
}
