/*
 * Holds the live list's feature switches, each read from FAConstant once and then kept for the
 * life of the object. Four values use lazy delegates. The remaining flags form two groups, each
 * copied on first access behind its own loaded marker. The "enabled" getters test for a value
 * above 0, and the "mode two" getters test for exactly 2. Nothing here resets a marker, so later
 * changes in FAConstant are never seen.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.ui.DevModeHelper

/** 直播列表看播：预取配置（缓存读取）+ 列表 UI 相关开关。 */
object LiveStreamPreloadConfig {

    /**
     * Set by loadBaseFlags after all three base flags are copied, and never cleared.
     */
    private var configLoaded = false

    private var preloadDeveloperEnabled = false

    private var roomListRefreshEnabled = false

    private var liveRoomCardEnabled = false

    private var extraFlagsLoaded = false

    private var extraFlag = false

    /**
     * Evaluated on the first call to any of the three preload-enable getters and cached
     * afterwards, so every getter sees the same value.
     */
    private val mPreLoadLiveStreamInfoEnable: Int by lazy {
        FAConstant.getLiveStreamPreLoadEnable()
    }

    private val mPreLoadLiveStreamInfoRange: Int by lazy {
        FAConstant.getLiveStreamPreLoadRange()
    }

    private val mAutoRefreshOptimizeEnable: Boolean by lazy {
        FAConstant.isListAutoRefreshOptimizeEnabled()
    }

    private val mLiveTitleUIOptimizeMode: Int by lazy {
        FAConstant.getLiveTitleUiOptimizeMode()
    }

    @JvmStatic
    fun getPreLoadLiveStreamInfoEnable(): Int = readPreLoadLiveStreamInfoEnable()

    @JvmStatic
    fun isPreLoadLiveStreamInfoEnabled(): Boolean =
        readPreLoadLiveStreamInfoEnable() > 0

    @JvmStatic
    fun isPreLoadLiveStreamInfoModeTwo(): Boolean =
        readPreLoadLiveStreamInfoEnable() == 2

    @JvmStatic
    fun getPreLoadLiveStreamInfoRange(): Int = readPreLoadLiveStreamInfoRange()

    @JvmStatic
    fun isAutoRefreshOptimizeEnable(): Boolean = readAutoRefreshOptimizeEnable()

    @JvmStatic
    fun getLiveTitleUIOptimizeMode(): Int = readLiveTitleUIOptimizeMode()

    @JvmStatic
    fun isLiveTitleUIOptimizeEnabled(): Boolean =
        readLiveTitleUIOptimizeMode() > 0

    @JvmStatic
    fun isLiveTitleUIOptimizeModeTwo(): Boolean =
        readLiveTitleUIOptimizeMode() == 2

    /**
     * Loads the three base flags together on the first call, so reading any one base getter fills
     * in all three; later calls return at once.
     */
    private fun loadBaseFlags() {
        if (configLoaded) {
            return
        }
        preloadDeveloperEnabled = FAConstant.isListBetaDebugEnabled()
        roomListRefreshEnabled = FAConstant.isListCoverEqualRateEnabled()
        liveRoomCardEnabled = FAConstant.isRoomHotEnabled()
        configLoaded = true
    }

    @JvmStatic
    val isDeveloperPreloadEnabled: Boolean
        get() {
            // Outside develop mode this returns false without loading, so the base flags may first
            // be loaded by one of the other two getters.
            val helper = DevModeHelper.getInstance()
            if (!helper.isDevelopMode) {
                return false
            }
            loadBaseFlags()
            return preloadDeveloperEnabled
        }

    @JvmStatic
    val isRoomListRefreshEnabled: Boolean
        get() {
            loadBaseFlags()
            return roomListRefreshEnabled
        }

    @JvmStatic
    val isLiveRoomCardEnabled: Boolean
        get() {
            loadBaseFlags()
            return liveRoomCardEnabled
        }

    /**
     * Kept apart from the base flags, so this flag is read from FAConstant only when
     * isExtraFlagEnabled is first used.
     */
    private fun loadExtraFlags() {
        if (extraFlagsLoaded) {
            return
        }
        extraFlag = FAConstant.isHeadLineV2Enabled()
        extraFlagsLoaded = true
    }

    @JvmStatic
    val isExtraFlagEnabled: Boolean
        get() {
            loadExtraFlags()
            return extraFlag
        }

    /**
     * The private readers only return the lazy values; the first read triggers the FAConstant
     * call.
     */
    private fun readPreLoadLiveStreamInfoEnable(): Int = mPreLoadLiveStreamInfoEnable

    private fun readPreLoadLiveStreamInfoRange(): Int = mPreLoadLiveStreamInfoRange

    private fun readAutoRefreshOptimizeEnable(): Boolean = mAutoRefreshOptimizeEnable

    private fun readLiveTitleUIOptimizeMode(): Int = mLiveTitleUIOptimizeMode
}
