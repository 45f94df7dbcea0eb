/*
 * Holds one shared PlayerHost, first taken from the provider's getFileHelper when the object
 * loads; refreshAdapter fetches it again, and isAvailable reads its isActive state.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.adapter.player2.PlayerHost

/**
 * 适配层对象的统一访问入口。
 */
object ViewerAbilityHolder {
    @JvmField
    var enabled: Boolean = false

    @JvmField
    var adapter: PlayerHost? = CoreProvider.getProvider().getFileHelper()

    @JvmStatic
    fun refreshAdapter() {
        // Re-reads the provider so that later isAvailable calls see the newly returned host.
        adapter = CoreProvider.getProvider().getFileHelper()
    }

    /**
     * 未取到适配对象时视为可用。
     */
    @JvmStatic
    fun isAvailable(): Boolean = adapter?.isActive() ?: true
}
