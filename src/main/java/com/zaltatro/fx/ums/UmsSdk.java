package com.zaltatro.fx.ums;

import android.content.Context;

import com.zaltatro.fx.ums.util.DeviceInfoHelper;

/**
 * Entry of the statistics (UMS) SDK: init keeps the application context and makes sure the
 * installation id exists, so the first report already carries it.
 */
public class UmsSdk {

    private static volatile Context appContext;

    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DeviceInfoHelper.getUmsUuid(appContext);
    }

    /** The context given to init; null before. */
    public static Context getContext() {
        return appContext;
    }
}
