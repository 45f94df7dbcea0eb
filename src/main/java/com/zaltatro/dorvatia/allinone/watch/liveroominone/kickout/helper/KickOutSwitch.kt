/*
 * Process-wide holder of the kick-out page's config flag and its shown state. The flag is read
 * once when the object is first used; shown is written by the controller.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.kickout.helper

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey

object KickOutSwitch {

    private val pageEnabled = FAConstant.getIntConfig(FAConstantKey.fx_kick_out_room_page_enable)
    private var shown = false

    @JvmStatic
    val isPageEnabled: Boolean
        get() = pageEnabled == 1

    /**
     * False whenever the config value is not 1, whatever setShown last stored.
     */
    @JvmStatic
    val isKickOutShown: Boolean
        get() = if (!isPageEnabled) false else shown

    @JvmStatic
    fun setShown(shown: Boolean) {
        this.shown = shown
    }

    @JvmStatic
    fun log(msg: String) = Unit
}
