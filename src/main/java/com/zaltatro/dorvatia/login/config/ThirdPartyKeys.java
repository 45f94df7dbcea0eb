/*
 * Gathers the keys for Weibo, QQ and WeChat login as static constants. Each is read from AppConfig
 * once, when this class is first initialized, so values AppConfig returns later are not picked up.
 * The login helpers and the Weibo SDK setup read these fields.
 */
package com.zaltatro.dorvatia.login.config;

import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;

/*
 * 第三方登录相关配置,集中在一个类中管理
 */
public class ThirdPartyKeys {


    /**
     * sinaAppKey and sinaAltAppKey both take their value from getWeiboAppKey.
     */
    public static final String sinaAppKey = AppConfig.getWeiboAppKey();
    public static final String sinaAltAppKey = AppConfig.getWeiboAppKey();
    public static final String sinaRedirectUrl = AppConfig.getWeiboScopes();
    public static final String sinaScope = AppConfig.getWebBaseUrl();


    public static final String qqAppId = AppConfig.getQqAppId();
    public static final String qqLoginScope = AppConfig.getAuthScope();

    public static final String wxAppId = AppConfig.getWxAppId();
    public static final String wxAppSecret = AppConfig.getWxAppSecret();
    public static final String wxLoginScope = AppConfig.getWxPayAppId();

}
