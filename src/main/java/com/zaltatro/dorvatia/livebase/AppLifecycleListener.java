package com.zaltatro.dorvatia.livebase;

import android.content.Context;

/**
 * Application lifecycle callbacks that AppLifecycleDispatcher fans out to the live modules.
 */
public interface AppLifecycleListener {

    /** The application has been created (Application.onCreate). */
    void onAppStart();

    /** The application is going away (Application.onTerminate). */
    void onAppStop();

    /** Application.onTrimMemory, with the same level. */
    void onTrimMemory(int level);

    /** The base context has been attached (attachBaseContext). */
    void onAppAttach(Context context);
}
