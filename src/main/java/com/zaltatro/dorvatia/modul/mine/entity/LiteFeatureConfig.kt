package com.zaltatro.dorvatia.modul.mine.entity

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs

/**
 * Lite版本功能配置
 */
object LiteFeatureConfig {

    private var firstLoginSpKey = "SP_LITE_FIRST_LOGIN"

    /**
     * Read once per process through lazy, so a config change is not seen until the next app start.
     */
    private val enableLiteDiff by lazy {
        // fx_lite_app_diff
        FAConstant.getIntConfig(FAConstantKey.fx_lite_app_diff) == 1
    }

    private val enableHomeListBigCard by lazy {
        // 1: 展示大卡片
        FAConstant.getIntConfig(FAConstantKey.fx_lite_big_card) == 1
    }

    // 是否启用Lite版本差异化
    val enableLiteDiff2: Boolean
        get() = enableLiteDiff

    // 是否首页列表大卡片布局
    val enableHomeListBigCard2: Boolean
        get() = enableHomeListBigCard

    /**
     * A key that was never written counts as first login. This is always false when the Lite
     * difference switch is off.
     */
    val isLiteFirstLogin: Boolean
        get() = enableLiteDiff2 && AppPrefs.getBoolean(firstLoginSpKey, true)

    fun setLiteFirstLogin(first: Boolean) {
        AppPrefs.putBoolean(firstLoginSpKey, first)
    }

    /**
     * The Lite VIP state (config fx_lite_vip_status, 1 = active); only with the Lite difference
     * switch on. While active the main frame hides its play, mobile and discovery tabs.
     */
    object VipStatus {
        private val KEY = FAConstantKey("fx_lite_vip_status", 0)

        @JvmStatic
        fun isActive(): Boolean = enableLiteDiff2 && FAConstant.getIntConfig(KEY) == 1
    }

    /**
     * Whether the viewer's own enter-room line shows the signed-in account's current nickname
     * (config fx_lite_nickname_override, 1 = on); only with the Lite difference switch on.
     */
    object NicknameOverride {
        private val KEY = FAConstantKey("fx_lite_nickname_override", 0)

        @JvmStatic
        fun isEnabled(): Boolean = enableLiteDiff2 && FAConstant.getIntConfig(KEY) == 1
    }

    /**
     * Whether the nickname-change confirmation shows the short text with only the new name
     * (config fx_lite_nickname_confirm_simple, 1 = short); only with the Lite difference switch on.
     */
    object NickNameConfirm {
        private val KEY = FAConstantKey("fx_lite_nickname_confirm_simple", 0)

        @JvmStatic
        fun isSimple(): Boolean = enableLiteDiff2 && FAConstant.getIntConfig(KEY) == 1
    }
}
