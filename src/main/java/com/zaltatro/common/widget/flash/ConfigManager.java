package com.zaltatro.common.widget.flash;

/**
 * Holds the loading views' flash config: how many seconds a loading view spins before it is
 * tinted and starts flashing. Set by whoever loads the config; read by the loading views.
 */
public class ConfigManager {

    /** The flash config; delaySeconds 0 or less means the default delay. */
    public static class Config {
        public int delaySeconds;

        public Config(int delaySeconds) {
            this.delaySeconds = delaySeconds;
        }
    }

    private static final ConfigManager instance = new ConfigManager();

    private volatile Config config;

    public static ConfigManager getInstance() {
        return instance;
    }

    private ConfigManager() {
    }

    /** The current config, or null when none was set. */
    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }
}
