package com.zaltatro.dorvatia.modul.mainframe.helper

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey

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
     * Switches bm (song square items of the recommend list), bn (hides the video tab's image
     * button) and bo (music tag rendering): config fx_feature_switch_bm/bn/bo, 1 = on, default off.
     */
    private val BM_KEY = FAConstantKey("fx_feature_switch_bm", 0)
    private val BN_KEY = FAConstantKey("fx_feature_switch_bn", 0)
    private val BO_KEY = FAConstantKey("fx_feature_switch_bo", 0)

    fun isBmEnabled(): Boolean = FAConstant.getIntConfig(BM_KEY) == 1 && isAvailable()

    fun isBnEnabled(): Boolean = FAConstant.getIntConfig(BN_KEY) == 1 && isAvailable()

    fun isBoEnabled(): Boolean = FAConstant.getIntConfig(BO_KEY) == 1 && isAvailable()

    /**
     * The image tab of the main page (config fx_image_tab_gate, 1 = on). While it is open the
     * image tab takes over the open-live button and the dynamic publish entrance.
     */
    object ImageTabGate {
        private val KEY = FAConstantKey("fx_image_tab_gate", 0)

        @JvmStatic
        fun isEnabled(): Boolean = FAConstant.getIntConfig(KEY) == 1 && isAvailable()

        @JvmStatic
        fun isOpen(): Boolean = isEnabled()

        @JvmStatic
        fun shouldHidePublish(): Boolean = isOpen()
    }

    /**
     * 总开关，目前恒为可用
     */
    fun isAvailable(): Boolean {
        return true
    }
}
