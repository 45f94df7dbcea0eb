/*
 * Turns the vivo push client on by reflection through VendorSdk and, once the client reports
 * success, reads its register id and hands it to PushRouter as the device token. Every call goes
 * to the client instance that client() gets from the application context. Turning push off clears
 * the stored token only when the client reports success, and onToken is the only other writer of
 * that field.
 */
package com.zaltatro.dorvatia.push.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.push.agent.PushManager;
import com.zaltatro.dorvatia.allinone.base.push.service.PushLogger;
import com.zaltatro.dorvatia.allinone.base.push.service.PushRouter;
import com.zaltatro.dorvatia.push.helper.VendorSdk;
import com.zaltatro.dorvatia.push.other.OtherPushWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * vivo推送通道: turns the vivo push client on; once it answers success, its register id goes to
 * PushRouter as the device token. The app id and key come from the manifest meta-data the vivo
 * SDK reads itself.
 */
public class VivoPushChannel extends OtherPushWrapper {
    private static final String TAG = "VivoPushChannel";
    private static final String SDK = "com.vivo.push.PushClient";
    private static final String LISTENER = "com.vivo.push.IPushActionListener";

    private volatile String token;

    /** A vivo device with the vivo push SDK in the build, on which the SDK supports push. */
    public static boolean isSupported() {
        if (!VendorSdk.isManufacturer("vivo", "iQOO") || !VendorSdk.isPresent(SDK)) {
            return false;
        }
        // Without a context the SDK cannot be asked, so manufacturer and SDK presence alone decide
        // and the answer is true.
        Context context = PushManager.getInstance().getContext();
        if (context == null) {
            return true;
        }
        // A non-Boolean answer counts as unsupported.
        Object support = VendorSdk.call(client(context), "isSupport");
        return support instanceof Boolean && (Boolean) support;
    }

    @Override
    public void init(Context context) {
        VendorSdk.call(client(context), "initialize");
    }

    private static Object client(Context context) {
        // The application context is used whatever context the caller passes in.
        return VendorSdk.callStatic(SDK, "getInstance", context.getApplicationContext());
    }

    @Override
    public void register(final Context context) {
        // The client is captured once, so the listener reads the register id from the same
        // instance that turned push on.
        final Object client = client(context);
        Object listener = VendorSdk.callback(LISTENER, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Only an onStateChanged call with exactly one argument is handled; state 0 is
                // success, and any other state is only logged.
                if ("onStateChanged".equals(method.getName()) && args != null && args.length == 1) {
                    PushLogger.log(TAG, "turnOnPush state " + args[0]);
                    if (Integer.valueOf(0).equals(args[0])) {
                        // An empty or non-String register id leaves the device token unchanged.
                        Object regId = VendorSdk.call(client, "getRegId");
                        if (regId instanceof String && !TextUtils.isEmpty((String) regId)) {
                            PushRouter.setDeviceToken((String) regId);
                        }
                    }
                }
                return null;
            }
        });
        VendorSdk.call(client, "turnOnPush", listener);
    }

    @Override
    public void unregister(Context context) {
        Object listener = VendorSdk.callback(LISTENER, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if ("onStateChanged".equals(method.getName()) && args != null && args.length == 1) {
                    PushLogger.log(TAG, "turnOffPush state " + args[0]);
                    if (Integer.valueOf(0).equals(args[0])) {
                        // A failed turn-off keeps the token, since it is cleared only for state 0.
                        token = null;
                    }
                }
                return null;
            }
        });
        VendorSdk.call(client(context), "turnOffPush", listener);
    }

    @Override
    public void onToken(String token) {
        PushLogger.log(TAG, "token: " + token);
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
