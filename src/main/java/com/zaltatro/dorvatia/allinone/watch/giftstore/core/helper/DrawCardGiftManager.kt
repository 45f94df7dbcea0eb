/*
 * Fetches the draw-card gift entrance config and topic gift data over HTTP, each gated on a remote
 * switch and on login. requestEntrance caches the parsed response in currentConfig, which
 * isEntranceShown reads, so the entrance reports hidden until a request succeeds.
 * requestTopicGifts stores nothing and hands the parsed DrawCardGiftAnimPara straight to the
 * caller's callback. animPara is never written here.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

/**
 * 抽卡礼物 - 礼物面板相关管理器
 * 处理活动入口配置请求、专题礼物信息请求
 */
object DrawCardGiftManager {

    // 入口配置数据
    var currentConfig: DrawCardGiftConfigEntity? = null
        /**
         * Only this object writes it; a failed or network-error request leaves the previous value
         * in place.
         */
        private set

    // 抽卡礼物动效参数
    var animPara: DrawCardGiftAnimPara? = null

    /**
     * 请求抽卡礼物入口配置
     */
    fun requestEntrance() {
        // With the switch off the cache is cleared, so isEntranceShown returns false until the
        // switch is on and a request succeeds.
        if (!FAConstant.isDrawCardGameEnabled()) {
            currentConfig = null
            return
        }
        // Logged out, the cached config is kept, unlike the switch-off case.
        if (!GlobalUser.isLogin()) return

        // The same six identity and room parameters are sent here and in the topic request.
        HttpClientFactory.newDefaultClient()
            .setUrl("https://api.service.example/star/card/photo/gift/entrance")
            .setRequestType(HttpRequestType.DRAW_CARD_GIFT_ENTRANCE)
            .setMethod("POST")
            .addParam("appid", AppFacade.getAppId())
            .addParam("std_dev", AppFacade.getFxDeviceId())
            .addParam("std_kid", GlobalUser.getKugouId())
            .addParam("token", GlobalUser.getToken())
            .addParam("std_rid", LiveRoomStateHelper.getRealRoomId())
            .addParam("starId", LiveRoomStateHelper.getRoomId())
            .request(object : NetworkCallbacks.ObjectCallback<DrawCardGiftConfigEntity>() {
                // A null entity also replaces the cache, which hides the entrance.
                override fun onSuccess(entity: DrawCardGiftConfigEntity?) {
                    currentConfig = entity
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {}

                override fun onNetworkError() {}
            })
    }

    /**
     * 请求专题礼物信息
     * @param cSno 请求参数 id
     * @param giftNum 礼物数量
     * @param callback 回调，返回 DrawCardGiftAnimPara
     */
    fun requestTopicGifts(
        cSno: String,
        giftNum: Int,
        callback: NetworkCallbacks.ObjectCallback<DrawCardGiftAnimPara>?
    ) {
        // If either check fails, the callback is never invoked, so callers must not wait on it.
        if (!FAConstant.isDrawCardGameEnabled()) return
        if (!GlobalUser.isLogin()) return

        HttpClientFactory.newDefaultClient()
            .setUrl("https://api.service.example/star/card/photo/gifts/topic")
            .setRequestType(HttpRequestType.DRAW_CARD_GIFT_TOPIC)
            .setMethod("GET")
            .addParam("appid", AppFacade.getAppId())
            .addParam("std_dev", AppFacade.getFxDeviceId())
            .addParam("std_kid", GlobalUser.getKugouId())
            .addParam("token", GlobalUser.getToken())
            .addParam("std_rid", LiveRoomStateHelper.getRealRoomId())
            .addParam("starId", LiveRoomStateHelper.getRoomId())
            .addParam("id", cSno)
            .addParam("giftNum", giftNum)
            .request(callback)
    }

    /**
     * 入口配置是否展示
     */
    fun isEntranceShown(): Boolean = currentConfig?.show ?: false
}
