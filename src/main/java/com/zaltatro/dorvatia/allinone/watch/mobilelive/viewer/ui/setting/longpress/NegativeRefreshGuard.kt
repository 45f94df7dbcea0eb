/*
 * Exposes a refresh switch read from config once, at object initialization; it is enabled only
 * when that value is exactly 1.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.setting.longpress

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey

/**
 * 刷新数据配置管理器
 */
object NegativeRefreshGuard {

    private val negativeRefreshEnabled: Int =
        FAConstant.getIntConfig(FAConstantKey.fx_live_room_negative_refresh_data_enable)

    /**
     * 检查配置开关是否开启
     */
    @JvmStatic
    fun isNegativeRefreshEnabled(): Boolean {
        return negativeRefreshEnabled == 1
    }

    @JvmStatic
    fun logMessage(msg: String) {
        // 空实现
    }
}
