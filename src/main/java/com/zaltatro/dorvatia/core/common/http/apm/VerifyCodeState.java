package com.zaltatro.dorvatia.core.common.http.apm;

import android.text.TextUtils;

/**
 * The last human verification the server asked for: the page to open ("verify_url" of the
 * answer) and when it was asked. The verification interceptors fill it; the login and protocol
 * pages read it to show the check.
 */
public final class VerifyCodeState {

    private static volatile String lastVerifyUrl;
    private static volatile long lastRequiredTime;

    private VerifyCodeState() {
    }

    static void onVerifyRequired(String verifyUrl) {
        if (!TextUtils.isEmpty(verifyUrl)) {
            lastVerifyUrl = verifyUrl;
            lastRequiredTime = System.currentTimeMillis();
        }
    }

    public static String getLastVerifyUrl() {
        return lastVerifyUrl;
    }

    public static long getLastRequiredTime() {
        return lastRequiredTime;
    }

    public static void clear() {
        lastVerifyUrl = null;
        lastRequiredTime = 0;
    }
}
