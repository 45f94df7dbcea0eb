/*
 * Reads the virtual ad room switch and two URLs from FAConstant lazily; each is fetched on first
 * access and cached afterwards.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.advertising.helper

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import kotlin.jvm.JvmStatic

object VirtualAdRoomHelper {
    private val mVirtualAdvertisingRoomEnable by lazy { FAConstant.isLiveVirtualAdvertisingRoomEnabled() }

    private val privacyUrl by lazy { FAConstant.getLiveVirtualAdvertisingRoomPrivacyUrl() }

    private val appPermissionsUrl by lazy { FAConstant.getLiveVirtualAdvertisingRoomPermissionsUrl() }

    /**
     * JvmStatic lets Java call this as a static method on VirtualAdRoomHelper.
     */
    @JvmStatic
    fun isVirtualAdRoomEnabled(): Boolean = isEnabled()

    private fun isEnabled(): Boolean = mVirtualAdvertisingRoomEnable
}
