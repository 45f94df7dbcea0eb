/*
 * Provides the app's single BaseConfig, whose cache and default files are named "config" and
 * "config.tmp" in the files directory. The first getInstance call builds it, which runs every
 * BaseConfig load step on the calling thread.
 */
package com.zaltatro.common.config;

import com.zaltatro.common.utils.KgLog;
import com.zaltatro.yusheng.allinone.provider.cached.ConfigProvider;

public class AppConfig extends BaseConfig {

    private static final int flags = ConfigProvider.INSTANCE.getCount();

    //对AppConfig对象实例的持有
    private static volatile AppConfig instance = null;

    public static AppConfig getInstance() {
        if (instance == null) {
            KgLog.isLogEnabled();
            synchronized (AppConfig.class) {
                // This second null check inside the lock, together with the volatile field, keeps
                // two threads from each creating an instance.
                if (instance == null) {
                    KgLog.isLogEnabled();
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    /**
     * The config with its cache file loaded, as most callers name it.
     */
    public static AppConfig loadCacheFile() {
        return getInstance();
    }

    @Override
    protected String getCacheFileName() {
        return "config";
    }

    @Override
    protected String getDefaultFileName() {
        return "config.tmp";
    }
}
