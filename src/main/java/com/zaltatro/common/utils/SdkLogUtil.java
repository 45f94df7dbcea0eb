package com.zaltatro.common.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * Binding to the app's own services, with the failure logged instead of thrown.
 */
public class SdkLogUtil {

    /** Binds to the service class of this app; false when the system refused or it failed. */
    public static boolean bindService(Context context, Class<? extends Service> serviceClass,
                                      ServiceConnection connection, int flags) {
        if (context == null || serviceClass == null || connection == null) {
            return false;
        }
        try {
            return context.bindService(new Intent(context, serviceClass), connection, flags);
        } catch (RuntimeException e) {
            KgLog.logThrowable("SdkLogUtil", e);
            return false;
        }
    }
}
