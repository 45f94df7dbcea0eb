package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache

object PkAdventureWebLauncher {

    fun openRulePage(pkType: String) {
        val url = FxConfigManager.getInstance().getConfigValue(FxConfigKey("html.pk.adventure_main")).let {
            if (TextUtils.isEmpty(it)) {
                "https://mfanxing.zaltatro.com/cterm/pk_great_adventure/description/m/views/index.html"
            } else {
                it
            }
        }.let {
            ImageUrlUtils.appendQueryParam(it, "pageTab", "rule")
        }.let {
            ImageUrlUtils.appendQueryParam(it, "pkType", pkType)
        }
        openWebDialog(url)

    }

    fun openPkPage(pkType: String, id: Int?) {
        val url = FxConfigManager.getInstance().getConfigValue(FxConfigKey("html.pk.adventure_main")).let {
            if (TextUtils.isEmpty(it)) {
                "https://mfanxing.zaltatro.com/cterm/pk_great_adventure/description/m/views/index.html"
            } else {
                it
            }
        }.let {
            ImageUrlUtils.appendQueryParam(it, "pageTab", "open")
        }.let {
            ImageUrlUtils.appendQueryParam(it, "pkType", pkType)
        }.let {
            ImageUrlUtils.appendQueryParam(it, "", id?.toString())
        }
        openWebDialog(url)

    }

    fun openInvitePage(starName: String?, starLogo: String?, extraId: String?, inviteId: String?, pkType: String) {
        val url = FxConfigManager.getInstance().getConfigValue(FxConfigKey("html.pk.adventure_main")).let {
            if (TextUtils.isEmpty(it)) {
                "https://mfanxing.zaltatro.com/cterm/pk_great_adventure/description/m/views/index.html"
            } else {
                it
            }
        }.let {
            ImageUrlUtils.appendQueryParam(it, "pageTab", "invite")
        }.let {
            ImageUrlUtils.appendQueryParam(it, "pkType", pkType)
        }.let {
            ImageUrlUtils.appendQueryParam(it, "inviteStarName", starName)
        }.let {
            ImageUrlUtils.appendQueryParam(it, "inviteStarLogo", starLogo)
        }.let {
            ImageUrlUtils.appendQueryParam(it, "", extraId)
        }.let {
            ImageUrlUtils.appendQueryParam(it, "inviteId", inviteId)
        }
        openWebDialog(url)
    }

    fun openManagerPage(pkType: String) {

        val url = FxConfigManager.getInstance().getConfigValue(FxConfigKey("html.pk.adventure_home")).let {
            if (TextUtils.isEmpty(it)) {
                "https://mfanxing.zaltatro.com/cterm/pk_great_adventure/manager/m/views/index.html"
            } else {
                it
            }
        }.let {
            ImageUrlUtils.appendQueryParam(it, "pkType", pkType)
        }
        openWebDialog(url)
    }

    fun openPickResultPage(id: Long, pkType: String) {
        val url = FxConfigManager.getInstance().getConfigValue(FxConfigKey("html.pk.adventure_pick_result")).let {
            if (TextUtils.isEmpty(it)) {
                "https://mfanxing.zaltatro.com/cterm/pk_great_adventure/pickResult/m/views/index.html"
            } else {
                it
            }
        }.let {
            ImageUrlUtils.appendQueryParam(it, "", id.toString())
        }.let {
            ImageUrlUtils.appendQueryParam(it, "pkType", pkType)
        }
        openWebDialog(url)
    }

    private fun openWebDialog(url: String?) {
        val params = WebDialogParams.parseParamsByUrl(url, LiveRoomInOneStaticCache.getRoomDisplayMode()).apply {
            display = 1
        }
        EventBus2.getDefault().post(GetCommonWebUrlEvent(url, params))
    }
}
