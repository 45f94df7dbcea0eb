package com.zaltatro.common.widget.flash;

/**
 * The delay before a loading view starts flashing, from the flash config.
 */
public class DelayUtil {

    /** Used without a config or when the config gives no delay. */
    public static final int DEFAULT_DELAY_SECONDS = 10;

    public static int getDelaySeconds(ConfigManager.Config config) {
        if (config == null || config.delaySeconds <= 0) {
            return DEFAULT_DELAY_SECONDS;
        }
        return config.delaySeconds;
    }
}
