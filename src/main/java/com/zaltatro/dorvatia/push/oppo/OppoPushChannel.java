/*
 * Registers the device with the Heytap push SDK, reached only by reflection through VendorSdk, and
 * hands the register id it answers to PushRouter as the device token. isSupported gates the
 * channel, init starts the SDK, and register needs the OPPO app id and key from PushManager's
 * PushConfig. The token field is filled only by onToken and cleared when the SDK reports
 * onUnRegister.
 */
package com.zaltatro.dorvatia.push.oppo;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.push.agent.PushManager;
import com.zaltatro.dorvatia.allinone.base.push.agent.PushConfig;
import com.zaltatro.dorvatia.allinone.base.push.service.PushLogger;
import com.zaltatro.dorvatia.allinone.base.push.service.PushRouter;
import com.zaltatro.dorvatia.allinone.common.utils.BuildPropertiesUtil;
import com.zaltatro.dorvatia.push.helper.VendorSdk;
import com.zaltatro.dorvatia.push.other.OtherPushWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * OPPO推送通道: registers with the Heytap push SDK; the register id it answers goes to
 * PushRouter as the device token.
 */
public class OppoPushChannel extends OtherPushWrapper {
    private static final String TAG = "OppoPushChannel";
    private static final String SDK = "com.heytap.msp.push.HeytapPushManager";
    private static final String CALLBACK = "com.heytap.msp.push.callback.ICallBackResultService";

    private volatile String token;

    /** A ColorOS (OPPO, realme, OnePlus) device with the Heytap push SDK in the build. */
    public static boolean isSupported() {
        // SDK presence is checked first, so the later reflective call is only made when the class
        // is in the build.
        if (!VendorSdk.isPresent(SDK)) {
            return false;
        }
        if (!(BuildPropertiesUtil.isColorOs() || VendorSdk.isManufacturer("OPPO", "realme", "OnePlus"))) {
            return false;
        }
        // Any answer that is not a Boolean true counts as unsupported.
        Object support = VendorSdk.callStatic(SDK, "isSupportPush");
        return support instanceof Boolean && (Boolean) support;
    }

    @Override
    public void init(Context context) {
        // The router's debug switch is handed to the SDK as the second argument.
        VendorSdk.callStatic(SDK, "init", context, PushRouter.debugEnabled);
    }

    @Override
    public void register(Context context) {
        PushConfig config = PushManager.getInstance().getPushConfig();
        if (TextUtils.isEmpty(config.oppoAppId) || TextUtils.isEmpty(config.oppoAppKey)) {
            PushLogger.log(TAG, "no app key, not registered");
            return;
        }
        // The callback is a proxy of the SDK's result interface; every method on it returns null,
        // and only onRegister and onUnRegister are acted on.
        Object callback = VendorSdk.callback(CALLBACK, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if ("onRegister".equals(method.getName()) && args != null && args.length >= 2) {
                    PushLogger.log(TAG, "onRegister code " + args[0]);
                    // Only a code of 0 together with a non-empty String register id sets the
                    // device token; any other code is just logged.
                    if (Integer.valueOf(0).equals(args[0]) && args[1] instanceof String
                            && !TextUtils.isEmpty((String) args[1])) {
                        PushRouter.setDeviceToken((String) args[1]);
                    }
                } else if ("onUnRegister".equals(method.getName())) {
                    // The token is cleared on the SDK's answer, not in unregister itself.
                    token = null;
                }
                return null;
            }
        });
        VendorSdk.callStatic(SDK, "register", context, config.oppoAppId, config.oppoAppKey, callback);
    }

    @Override
    public void unregister(Context context) {
        VendorSdk.callStatic(SDK, "unRegister");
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
