package com.zaltatro.yusheng.allinone.adapter;

import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;

/**
 * HostConfig read from AppConfig: every key is looked up by name there, so a build carries none of
 * them. "httpsSupported" and "useDefaultHost" are switches that hold unless configured "false"
 * (resp. "true").
 */
public class AppConfigHost implements AdapterManager.HostConfig {

    public static final AppConfigHost INSTANCE = new AppConfigHost();

    @Override
    public String getAppKey() {
        return AppConfig.getAppKey();
    }

    @Override
    public String getSecret() {
        return AppConfig.getConfigByKey("appSecret");
    }

    @Override
    public String getEncryptKey() {
        return AppConfig.getConfigByKey("paramEncryptKey");
    }

    @Override
    public boolean isHttpsSupported() {
        return !"false".equalsIgnoreCase(AppConfig.getConfigByKey("httpsSupported"));
    }

    @Override
    public boolean isDebugMode() {
        return AppConfig.isTestMode();
    }

    @Override
    public Boolean useDefaultHost() {
        return Boolean.valueOf("true".equalsIgnoreCase(AppConfig.getConfigByKey("useDefaultHost")));
    }
}
