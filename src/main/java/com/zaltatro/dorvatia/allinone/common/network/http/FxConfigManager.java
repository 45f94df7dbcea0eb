package com.zaltatro.dorvatia.allinone.common.network.http;

/**
 * 远程配置读取入口（单例）。
 */
public class FxConfigManager {

    /**
     * The holder class gives lazy, thread-safe creation through class initialization.
     */
    private static class InstanceHolder {
        private static final FxConfigManager INSTANCE = new FxConfigManager();
    }

    public static FxConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private FxConfigManager() {
    }

    /**
     * 获取配置值
     *
     * @param key 配置 Key
     * @return 配置值
     */
    public String getConfigValue(FxConfigKey key) {
        // Reads the loaded config, as getValue does.
        return getValue(key);
    }

    /** Another name of getValue. */
    public String getString(FxConfigKey key) {
        return getValue(key);
    }

    /** The url configured for key. */
    public String getUrl(FxConfigKey key) {
        return getValue(key);
    }

    /** The value configured for key, from the loaded config. */
    public String getValue(FxConfigKey key) {
        return com.zaltatro.dorvatia.core.protocol.ConfigManager.getInstance().getValue(key);
    }
}
