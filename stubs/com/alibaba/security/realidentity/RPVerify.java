// Stand-in for Alibaba Real-Person verification SDK (com.alibaba.security.realidentity.RPVerify): no verification is available, so every start ends unverified.
package com.alibaba.security.realidentity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Every start ends with AUDIT_NOT and code "-1", and the SDK's verification flow never runs.
 */
public class RPVerify {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void start(Context context, String token, final RPEventListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(RPResult.AUDIT_NOT, "-1", "verification is not available");
            }
        });
    }
}
