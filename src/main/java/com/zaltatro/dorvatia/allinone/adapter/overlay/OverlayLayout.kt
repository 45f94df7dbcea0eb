/*
 * Decides whether split screen and the overlay may show. It combines OverlayHost state from
 * CoreProvider with flags in LiveRoomInOneStaticCache, and supplies fixed split ratios.
 */
package com.zaltatro.dorvatia.allinone.adapter.overlay

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache

object OverlayLayout {

    @JvmStatic
    fun isSplitScreenAllowed(): Boolean {
        val isFreeSong = LiveRoomInOneStaticCache.isFreeSong()
        // 内部Enable容错处理
        val overlayHost = CoreProvider.getProvider().getOverlayHost()
        // A null host fails the first check, so the later host calls never see null. Split screen
        // also needs the host visible or live, a song that is not free, and the split not
        // disabled.
        return overlayHost?.isEnabled() == true && (overlayHost.isVisible() || overlayHost.isLive()) && !isFreeSong && !LiveRoomInOneStaticCache.isSplitScreenDisabled()
    }

    @JvmStatic
    fun shouldShowOverlay(): Boolean {
        // 内部Enable容错处理
        val overlayHost = CoreProvider.getProvider().getOverlayHost()
        return overlayHost?.isEnabled() == true && overlayHost.isLive()
    }

    @JvmStatic
    fun getLeftRatio(): Float {
        // The left ratio and the right ratio 0.5625 sum to 1.
        return 0.4375F
    }

    @JvmStatic
    fun getRightRatio(): Float {
        return 0.5625F
    }

}
