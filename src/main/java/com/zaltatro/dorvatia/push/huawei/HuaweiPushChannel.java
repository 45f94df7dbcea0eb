/*
 * Registers and unregisters this device with the HMS push service. register reads the Huawei app
 * id from the push config and, when one is set, starts a thread that reaches the SDK by reflection
 * through VendorSdk and passes a non-empty token to PushRouter. unregister deletes the token the
 * same way and clears the cached field, which onToken fills and getToken returns.
 */
package com.zaltatro.dorvatia.push.huawei;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.push.agent.PushManager;
import com.zaltatro.dorvatia.allinone.base.push.service.PushLogger;
import com.zaltatro.dorvatia.allinone.base.push.service.PushRouter;
import com.zaltatro.dorvatia.push.helper.VendorSdk;
import com.zaltatro.dorvatia.push.other.OtherPushWrapper;

/**
 * 华为推送通道: the HMS token is fetched on a worker thread (the SDK blocks) and handed to
 * PushRouter; login, logout and release are reported as by every channel.
 */
public class HuaweiPushChannel extends OtherPushWrapper {
    private static final String TAG = "HuaweiPushChannel";
    private static final String SDK = "com.huawei.hms.aaid.HmsInstanceId";
    private static final String SCOPE = "HCM";

    /**
     * Volatile because the unregister thread clears it while other threads read it through
     * getToken.
     */
    private volatile String token;

    /** A Huawei or Honor device with the HMS push SDK in the build. */
    public static boolean isSupported() {
        // Both must hold, so the SDK on another brand, or a Huawei phone whose build lacks the SDK
        // class, is unsupported; names match manufacturer or brand ignoring case.
        return VendorSdk.isManufacturer("HUAWEI", "HONOR") && VendorSdk.isPresent(SDK);
    }

    private static String appId() {
        return PushManager.getInstance().getPushConfig().huaweiAppId;
    }

    @Override
    public void register(final Context context) {
        final String appId = appId();
        if (TextUtils.isEmpty(appId)) {
            PushLogger.log(TAG, "no app id, not registered");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object instance = VendorSdk.callStatic(SDK, "getInstance", context);
                // A missing SDK or failed getInstance leaves instance null, and call then returns
                // null, so no token is set.
                Object result = VendorSdk.call(instance, "getToken", appId, SCOPE);
                if (result instanceof String && !TextUtils.isEmpty((String) result)) {
                    PushRouter.setDeviceToken((String) result);
                }
            }
        }, "hms-token").start();
    }

    @Override
    public void unregister(final Context context) {
        final String appId = appId();
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object instance = VendorSdk.callStatic(SDK, "getInstance", context);
                VendorSdk.call(instance, "deleteToken", appId, SCOPE);
                // Cleared even when deleteToken failed, because VendorSdk.call only logs errors
                // and returns null.
                token = null;
            }
        }, "hms-token").start();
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
