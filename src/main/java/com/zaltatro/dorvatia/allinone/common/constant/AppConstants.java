package com.zaltatro.dorvatia.allinone.common.constant;

import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;

/**
 * The app's identity in the server's requests (app id, platform) and its request keys, from
 * AppConfig; read once, when the class is first used.
 */
public class AppConstants {
    public static final int APP_ID = AppConfig.getPortNumber();
    public static final int appId = APP_ID;
    public static final int PLATFORM = AppConfig.getPlatform();
    public static final int platform = PLATFORM;
    public static final int PLATFORM_ID = AppConfig.getPlatformId();
    public static final int PLAT_ID = PLATFORM;
    /** The platform id the pay and user requests send as "pid". */
    public static final int PID = AppConfig.getAndroidPid();
    public static final String APP_KEY = AppConfig.getAppKey();
    public static final String SIGN_KEY = AppConfig.getSignKey();
    public static final String PARAM_KEY = AppConfig.getParamKey();
    /** The push service's app id and key; "" until configured. */
    public static final String pushAppId = AppConfig.getConfigByKey("pushAppId");
    public static final String pushAppKey = AppConfig.getConfigByKey("pushAppKey");
    /** The app id the pay requests send; 0 until configured. */
    public static final int PAY_APP_ID = intConfig("payAppId");
    /** The RSA public key the host hands out; "" until configured. */
    public static final String RSA_KEY = AppConfig.getConfigByKey("rsaKey");
    /** The platform ids the socket and the stream servers are told; 0 until configured. */
    public static final int SOCKET_PLAT_ID = intConfig("socketPlatId");
    public static final int STREAM_PLAT_ID = intConfig("streamPlatId");

    private static int intConfig(String key) {
        try {
            return Integer.parseInt(AppConfig.getConfigByKey(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
