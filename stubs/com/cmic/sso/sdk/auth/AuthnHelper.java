// Stand-in for the CMIC one-tap login SDK (com.cmic.sso.sdk.auth.AuthnHelper): no operator gateway here, so every request answers not signed in.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    /** Result code of the SDK when the operator cannot authenticate the number. */
    public static final int CODE_NOT_SIGNED_IN = 200010;
    private static AuthnHelper sInstance;
    private final Context context;
    private long overTime = 8000;

    private AuthnHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AuthnHelper(context);
        }
        return sInstance;
    }

    /**
     * Unlike the real SDK, which uses this value as the request timeout in milliseconds, this stub
     * stores it and never reads it.
     */
    public void setOverTime(long overTime) {
        this.overTime = overTime;
    }

    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        answerNotSignedIn(listener);
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        answerNotSignedIn(listener);
    }

    private void answerNotSignedIn(final TokenListener listener) {
        if (listener == null) {
            return;
        }
        final JSONObject result = new JSONObject();
        try {
            result.put("resultCode", CODE_NOT_SIGNED_IN);
            result.put("desc", "not signed in");
        } catch (JSONException ignored) {
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(result);
            }
        });
    }
}
