/*
 * Resolves the video tab type once per process and then keeps it; whichever of getVideoTabType or
 * restoreState runs first sets it. The lite diff flag forces 2, otherwise the value comes from
 * FAConstant. Example: restoreState with 1 before any getVideoTabType makes it return 1, but after
 * a get, restoring is ignored.
 */
package com.zaltatro.dorvatia.modul.video.stats

import android.os.Bundle
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.modul.mine.entity.LiteFeatureConfig

object VideoTabConfig {

    private val TAG = VideoTabConfig::class.java.simpleName
    private var videoTabType: Int = 0
    private var initialized: Boolean = false

    private fun initConfig() {
        if (initialized) return
        videoTabType = if (LiteFeatureConfig.enableLiteDiff2) 2 else FAConstant.getVideoTabType();
        initialized = true
        AppLog.debug(TAG, "initConfig mVideoTabType = $videoTabType")

    }

    /**
     * Ignored once initialized, so a restored value cannot override one already resolved.
     */
    private fun setVideoTabType(medol: Int) {
        if (initialized) return
        videoTabType = medol
        initialized = true
        AppLog.debug(TAG, "setVideoTabType videoTabType = $medol")

    }


    @JvmStatic
    fun getVideoTabType(): Int {
        initConfig()
        return videoTabType
    }


    /**
     * 将模式保存到 Bundle
     */
    fun saveState(bundle: Bundle?) {
        // Saves the raw field without resolving it first; if nothing has resolved it yet, 0 is
        // stored, which restoreState accepts.
        bundle?.putInt("Recover_VIDEO", videoTabType)
    }

    /**
     * 从 Bundle 恢复模式
     */
    fun restoreState(bundle: Bundle?) {
        if (bundle != null) {
            // -1 marks a missing key; only non-negative values are applied.
            val type = bundle.getInt("Recover_VIDEO", -1)
            if (type >= 0) {
                setVideoTabType(type)
            }
        }
    }

}
