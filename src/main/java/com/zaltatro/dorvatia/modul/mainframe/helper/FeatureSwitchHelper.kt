package com.zaltatro.dorvatia.modul.mainframe.helper

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant

/**
 * 功能开关管理
 * 各开关在首次调用时读取配置并缓存
 */
object FeatureSwitchHelper {

    // ===================== 功能开关状态 =====================

    private var songSquareEnabled = true
    private var songSquareLoaded = false

    private var publicDynamicEnabled = true
    private var publicDynamicLoaded = false

    private var specialTagColorEnabled = true
    private var specialTagColorLoaded = false

    // ===================== 公开方法 =====================

    fun isSongSquareEnabled(): Boolean {
        // Each switch reads its config once and keeps that value for the life of the process, so
        // later config changes are not picked up.
        if (!songSquareLoaded) {
            songSquareEnabled = FAConstant.isRectifySongSquareEnabled()
            songSquareLoaded = true
        }
        return songSquareEnabled && isAvailable()
    }

    fun isPublicDynamicEnabled(): Boolean {
        if (!publicDynamicLoaded) {
            publicDynamicEnabled = FAConstant.isRectifyPublicDynamicEnabled()
            publicDynamicLoaded = true
        }
        return publicDynamicEnabled && isAvailable()
    }

    fun isSpecialTagColorEnabled(): Boolean {
        if (!specialTagColorLoaded) {
            specialTagColorEnabled = FAConstant.isRectifySpecialTagColorEnabled()
            specialTagColorLoaded = true
        }
        return specialTagColorEnabled && isAvailable()
    }

    /**
     * 总开关，目前恒为可用
     */
    fun isAvailable(): Boolean {
        return true
    }
}
