package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.helper

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost

/**
 * Opens the viewer's ku card order panel in the room (message 205444, the one the ku card entrance
 * sends), and the pages the panel opens in the browser: the viewer's order records and the
 * explanation links, a link by its id.
 */
object KuCardRouter {
    const val MSG_SHOW_KU_CARD = 205444

    @JvmStatic
    fun openKuCard(host: LiveRoomHost?) {
        host?.handleMessage(Delegate.createMessage(MSG_SHOW_KU_CARD))
    }

    private const val RECORDS_URL = "https://fx.service.example/kucard/user/records"
    private const val LINK_URL = "https://fx.service.example/kucard/link?id="

    @JvmStatic
    fun openRecords(context: Context?) {
        DorvatiaRouter.showBrowserPage(context ?: DorvatiaRouter.getApplication(), RECORDS_URL)
    }

    @JvmStatic
    fun openLink(context: Context?, linkId: Long) {
        DorvatiaRouter.showBrowserPage(context ?: DorvatiaRouter.getApplication(), LINK_URL + linkId)
    }
}
