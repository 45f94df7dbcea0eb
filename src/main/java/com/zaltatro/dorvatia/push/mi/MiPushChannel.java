package com.zaltatro.dorvatia.push.mi;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.push.service.PushLogger;
import com.zaltatro.dorvatia.allinone.base.push.service.PushRouter;
import com.zaltatro.dorvatia.allinone.common.utils.BuildPropertiesUtil;
import com.zaltatro.dorvatia.push.helper.VendorSdk;
import com.zaltatro.dorvatia.push.other.OtherPushWrapper;

/**
 * 小米推送通道: registers with MiPush using the app id and key given to configure; a channel that
 * was never configured does not register. The register id goes to PushRouter as the device token.
 */
public class MiPushChannel extends OtherPushWrapper {
    private static final String TAG = "MiPushChannel";
    private static final String SDK = "com.xiaomi.mipush.sdk.MiPushClient";

    private int mode;
    private String appId;
    private String appKey;
    private volatile String token;

    /** A Xiaomi device with the MiPush SDK in the build. */
    public static boolean isSupported() {
        return BuildPropertiesUtil.isXiaomi() && VendorSdk.isPresent(SDK);
    }

    /**
     * @param mode 1 when the push switches turn the Mi mode on, otherwise 0
     */
    public void configure(int mode, String appId, String appKey) {
        this.mode = mode;
        this.appId = appId;
        this.appKey = appKey;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void register(Context context) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            PushLogger.log(TAG, "not configured, not registered");
            return;
        }
        VendorSdk.callStatic(SDK, "registerPush", context, appId, appKey);
        Object regId = VendorSdk.callStatic(SDK, "getRegId", context);
        if (regId instanceof String && !TextUtils.isEmpty((String) regId)) {
            PushRouter.setDeviceToken((String) regId);
        }
    }

    @Override
    public void unregister(Context context) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        VendorSdk.callStatic(SDK, "unregisterPush", context);
        token = null;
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
