/*
 * Decides whether the in-room clean-screen action may run, and reports visibility and activity
 * state to the player host. The visibility flag is read from remote config once, when the provider
 * is constructed, so later config changes do not reach an existing instance. attach stores the
 * context and player that the clear-screen helper needs, and release sets both to null.
 */
package com.zaltatro.dorvatia.allinone.provider.cleanscreen

import android.content.Context
import com.zaltatro.dorvatia.allinone.adapter.player2.PlayerHost
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ClearScreenHelper
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SlideTipsManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost

/**
 * 房间内清屏 provider
 */
class CleanScreenProvider : PlayerHost {
    private val tag: String = "XJ_FxCleanScreen"
    private var player: LiveRoomHost? = null
    private var context: Context? = null
    /**
     * True only when the config value is exactly 1.
     */
    private val clearScreenEnabled: Boolean = FAConstant.getIntConfig(FAConstantKey.fx_liveroom_rightSlide_clearScreen_enable) == 1
    override fun attach(context: Context?, player: LiveRoomHost?) {
        this.context = context
        this.player = player
    }

    override fun setEnabled(enabled: Boolean): Boolean {
        return isClearScreenAllowed(enabled)
    }
    //是否允许房间内清屏
    private fun isClearScreenAllowed(enabled: Boolean): Boolean {
        // Camera metering and slide-tips mode two each block clearing before the helper is
        // consulted.
        if (LiveRoomInOneStaticCache.isCameraMeteringOpen()) {
            return false
        }
        if (SlideTipsManager.isModeTwo()) {
            return false
        }
        if (ClearScreenHelper.checkClearScreen(enabled)) {
            // The helper's result is inverted: when handleClearScreenWithFlag returns true, this
            // returns false.
            return !ClearScreenHelper.handleClearScreenWithFlag(context, player, false)
        }
        return false
    }

    override fun isEnabled(): Boolean {
        val hasLive = LiveRoomInOneStaticCache.hasKgLiveInfo()
        return hasLive
    }

    override fun isVisible(): Boolean {
        return clearScreenEnabled
    }

    override fun isActive(): Boolean {
        // When config hides the feature, the provider always counts as active. Otherwise activity
        // follows isPkActive from the static cache.
        return if (!isVisible()) true else LiveRoomInOneStaticCache.isPkActive()
    }

    override fun release() {
        player = null
        context = null
    }
}
