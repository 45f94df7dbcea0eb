/*
 * Exposes support and release of the HwAudioHelper singleton. isEnabled reads its support flag,
 * and release acts on that same instance.
 */
package com.zaltatro.yusheng.allinone.adapter

import com.zaltatro.dorvatia.core.audio.HwAudioHelper
import com.zaltatro.yusheng.allinone.adapter.contract.Toggleable

/**
 * Toggleable
 * Wraps: HwAudioHelper
 */
class ToggleableImpl : Toggleable {

    override fun isEnabled(): Boolean = HwAudioHelper.getInstance().isSupported

    override fun release() {
        HwAudioHelper.getInstance().release()
    }
}
