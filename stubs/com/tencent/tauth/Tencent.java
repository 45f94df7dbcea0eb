// Stand-in for the QQ connect SDK (com.tencent.tauth.Tencent): QQ is not available here, so login and share answer not signed in.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    /** Error code given when no QQ session can be made. */
    public static final int ERROR_NOT_SIGNED_IN = -6;
    private static boolean sPermissionGranted;
    private final QQToken token;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.token = new QQToken(appId);
        this.context = context;
    }

    public static void setIsPermissionGranted(boolean granted) {
        sPermissionGranted = granted;
    }

    public static void setIsPermissionGranted(boolean granted, String model) {
        sPermissionGranted = granted;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId, context);
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        notSignedIn(listener);
        return -1;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notSignedIn(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notSignedIn(listener);
    }

    /**
     * Always false, and the listener is never called; the SDK delivers login and share results to
     * the listener here.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void notSignedIn(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_SIGNED_IN, "not signed in", null));
        }
    }
}
