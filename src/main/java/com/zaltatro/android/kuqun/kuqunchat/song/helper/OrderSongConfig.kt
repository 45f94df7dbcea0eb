/*
 * Reads the order-song switch once from the cached app config and keeps it for the process
 * lifetime; the separate isEnabled flag is a plain settable field.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.helper

import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.common.config.AppConfig

/**
 * 点歌功能配置
 */
object OrderSongConfig {
    /** 缓存的配置开关值 */
    private var configEnabled: Boolean? = null
    var isEnabled = false
    /** 配置开启状态，默认开启 */
    val isConfigEnabled: Boolean
        get() {
            // The cache file is read only on first access, so later config changes are not seen
            // until the process restarts.
            if (configEnabled == null) {
                // A missing key defaults to 1, so the feature counts as on unless the stored value
                // is something other than 1.
                configEnabled = AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.orderSongSwitch, 1) == 1
            }
            return configEnabled!!
        }
}
