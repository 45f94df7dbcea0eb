// Stand-in for Alibaba Real-Person SDK (com.alibaba.security.rp.RPSDK): no verification is available, so every start ends unverified.
package com.alibaba.security.rp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Every start reports AUDIT_NOT with code "-1", and the SDK's verification flow never runs.
 */
public class RPSDK {
    public enum AUDIT {
        AUDIT_PASS, AUDIT_FAIL, AUDIT_NOT, AUDIT_IN_AUDIT, AUDIT_EXCEPTION
    }

    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit, String code);
    }

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context;
    }

    public static void start(String token, Context context, final RPCompletedListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAuditResult(AUDIT.AUDIT_NOT, "-1");
            }
        });
    }
}
