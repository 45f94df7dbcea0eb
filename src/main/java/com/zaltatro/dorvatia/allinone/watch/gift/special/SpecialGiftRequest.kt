package com.zaltatro.dorvatia.allinone.watch.gift.special

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

object SpecialGiftRequest {

    @JvmStatic
    fun requestSpecialGifts(callback: NetworkCallbacks.BaseStringCallback) {
        if (!GlobalUser.isLogin()) {
            return
        }

        HttpClientFactory.newDefaultClient()
            .setUrl("https://gift.service.example/mfx-gift/gift/specialGifts/v2")
            .setConfigKey(FxConfigKey("api.fx.mfx-gift.gift_specialGifts_v2"))
            .addParam("", GlobalUser.getKugouId())
            .addParam("", LiveRoomStateHelper.getRealRoomId())
            .addParam("roomId", LiveRoomStateHelper.getRealRoomId())
            .addParam("sourceId", 0)
            .addParam("", LiveRoomStateHelper.getRoomId())
            .addParam("userId", GlobalUser.getUserId())
            .addParam(
                "appIdentity",
                if (CoreProvider.isKugouApp()) {
                    1
                } else {
                    if (CoreProvider.isDorvatiaMode()) {
                        2
                    } else {
                        -1
                    }
                }
            )
            .setMethod("POST")
            .request(callback)
    }
}
