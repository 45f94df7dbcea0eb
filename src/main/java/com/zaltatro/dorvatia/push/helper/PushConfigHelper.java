/*
 * Fetches the remote push configuration for this build and device, records its push type in
 * Constant, and then turns push on or off. Every outcome of the request ends in scheduleRegister:
 * success with or without a config, a network error or a failure. Push registration is therefore
 * attempted whether or not the config arrives. On one device family, scheduleRegister delays
 * registration by five seconds when the custom OS type is not yet available. registerPush enables
 * or disables push from the user's notification switch.
 */
package com.zaltatro.dorvatia.push.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.push.agent.PushManager;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.helper.common.Constant;
import com.zaltatro.dorvatia.allinone.common.utils.BuildPropertiesUtil;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.core.protocol.push.PushConfigProtocol;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

/**
 * 请求并应用推送配置
 */
public class PushConfigHelper {

    /**
     * The application context is stored instead of the caller's context, so holding it in a static
     * field does not keep an Activity alive.
     */
    private static Context appContext;

    /**
     * applyConfig reads only pushType; keepType appears only in toString.
     */
    public static class PushConfig implements BaseEntity {
        public String pushType;
        public String keepType;

        @Override
        public String toString() {
            return "PushConfig{" +
                    "pushType='" + pushType + '\'' +
                    ", keepType='" + keepType + '\'' +
                    '}';
        }
    }

    /**
     * 请求推送配置并应用
     */
    public static void requestConfig(Context context, final Activity activity) {
        appContext = context.getApplicationContext();
        new PushConfigProtocol(appContext).request(
                LiveBaseManager.getInstance().getVersionCode(),
                DisplayUtils.getDeviceModel(),
                DisplayUtils.getSystemVersion(),
                String.valueOf(LiveBaseManager.getInstance().getChannelId()),
                new ObjectCallback<PushConfig>() {
                    @Override
                    public void onSuccess(PushConfig entity) {
                        applyConfig(entity);
                    }

                    @Override
                    public void onNetworkError() {
                        // A network error is routed to onFail with a null code and message, so it
                        // is logged and registration is still scheduled.
                        onFail(null, null);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        LogUtil.debug("PushConfigHelper", "requestPushConfig onFail : errorCode = " + errorCode + ", errorMessage = " + errorMessage);
                        scheduleRegister();
                    }

                    public void applyConfig(PushConfig pushConfig) {
                        // A null config still schedules registration, then returns.
                        if (pushConfig == null) {
                            scheduleRegister();
                            return;
                        }
                        String pushType = pushConfig.pushType;
                        // A null or empty pushType both store an empty string, so Constant never
                        // receives null from here.
                        if (TextUtils.isEmpty(pushType)) {
                            Constant.INSTANCE.setPushType("");
                        } else {
                            Constant.INSTANCE.setPushType(pushType);
                        }

                        scheduleRegister();
                    }
                });
    }

    public static void scheduleRegister() {
        // 小米设备未取到系统类型时，推迟 5 秒注册推送
        if (BuildPropertiesUtil.isXiaomi()) {
            // If the custom OS type is already known, registration runs at once; otherwise it runs
            // once after 5 seconds on the main thread, without checking the type again.
            if (!TextUtils.isEmpty(BuildPropertiesUtil.getCustomOsType())) {
                registerPush();
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        registerPush();
                    }
                }, 5 * 1000);
            }
        } else {
            registerPush();
        }
    }

    public static boolean isDeviceIdValid() {
        String osType = BuildPropertiesUtil.getCustomOsType();
        // Parses the part of the custom OS type after its first six characters as a number and
        // accepts 7 or more; e.g. a type of length 8 ending in "12" gives 12, which passes, while
        // a type of six characters or fewer is rejected.
        if (!TextUtils.isEmpty(osType) && osType.length() > 6) {
            String imei1 = osType.substring(6);
            if (!TextUtils.isEmpty(imei1) && NumberFormatUtils.parseInt(imei1) >= 7) {
                return true;
            }
        }
        return false;
    }


    /**
     * 按通知开关启用或停用推送
     */
    public static void registerPush() {
        // The notification switch overrides the fetched config: with the switch off, push is
        // disabled even after a successful fetch.
        if (!LiveBaseManager.getInstance().isNotifySwitch()) {
            PushManager.getInstance().disablePush();
            return;
        }
        PushManager.getInstance().enablePush();
    }
}
