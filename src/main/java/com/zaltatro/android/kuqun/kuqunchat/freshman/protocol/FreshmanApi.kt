/*
 * Wraps the room business HTTP endpoints. Each public method puts roomId, plus any extra ids, into
 * a map and creates a client with newClientWithHandler. It then sets a fixed URL and config key,
 * adds buildCommonParams and then its own map, and passes the typed callback to request. Every
 * call is a GET except useFreeGood, which POSTs. The object keeps no state; maps are built fresh
 * per call, so each request carries its own timestamp.
 */
package com.zaltatro.android.kuqun.kuqunchat.freshman.protocol

import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.yusheng.allinone.YSFacade
import com.zaltatro.yusheng.base.AppHelper

object FreshmanApi {

    /**
     * Builds the identity, token, platform and version parameters shared by every request.
     * YSFacade.refresh() is called twice, once for kugouId and once for pid. The app id is sent
     * under both appId and appid.
     */
    private fun buildCommonParams(): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        params["std_plat"] = AppHelper.getAppMode()
        params["kugouId"] = YSFacade.refresh()
        params["pid"] = YSFacade.refresh()
        params["appId"] = AppHelper.getAppId()
        params["appid"] = AppHelper.getAppId()
        params["token"] = YSFacade.getToken() //凭证
        params["platform"] = AppHelper.getPlatform() //平台
        params["version"] = AppHelper.getVersionCode() //平台版本
        // Stamps each request with the time it was built, in milliseconds since the epoch.
        params["_t"] = System.currentTimeMillis()
        return params
    }

    /**
     * 新人指引
     */
    fun getNewbieGuideUser(roomId: String,
                           callback: NetworkCallbacks.ObjectCallback<NewGuideUserEntity>) {

        // The response is parsed into NewGuideUserEntity and delivered through callback.
        val params = HashMap<String, Any>()
        params["roomId"] = roomId


        // Common parameters are added before the call-specific map. None of their keys is named
        // roomId.
        HttpClientFactory.newClientWithHandler()
                .url("https://api.service.example/fxgroup/room/business/new/newbieGuideUser")
            .configKey(KuqunConfigKeys.NEWBIE_GUIDE_USER)
                .get()
                .params(buildCommonParams())
                .params(params)
                .request(callback)
    }


    /**
     * 新人挂件
     */
    fun getPendant(roomId: String,
                   protocolResponse: NetworkCallbacks.ObjectCallback<FreePendantEntity>) {

        // The response is parsed into FreePendantEntity and delivered through protocolResponse.
        val params = HashMap<String, Any>()
        params["roomId"] = roomId


        HttpClientFactory.newClientWithHandler()
                .url("https://api.service.example/fxgroup/room/business/new/pendant")
            .configKey(KuqunConfigKeys.PENDANT)
                .get()
                .params(buildCommonParams())
                .params(params)
                .request(protocolResponse)
    }


    /**
     * 新房间信息
     */
    fun getNewRoom(roomId: String,
                   protocolResponse: NetworkCallbacks.ObjectCallback<NewRoomEntity>) {

        // The response is parsed into NewRoomEntity, which carries a single boolean result.
        val params = HashMap<String, Any>()
        params["roomId"] = roomId


        HttpClientFactory.newClientWithHandler()
                .url("https://api.service.example/fxgroup/room/business/new/newRoom")
            .configKey(KuqunConfigKeys.NEW_ROOM)
                .get()
                .params(buildCommonParams())
                .params(params)
                .request(protocolResponse)
    }


    /**
     * 玩法列表
     */
    fun getPlayList(roomId: String,
                    protocolResponse: NetworkCallbacks.ObjectCallback<InteractivePlayListEntity>) {

        // The response is parsed into InteractivePlayListEntity, whose playList holds the entries.
        val params = HashMap<String, Any>()
        params["roomId"] = roomId


        HttpClientFactory.newClientWithHandler()
                .url("https://api.service.example/fxgroup/room/business/interactive/getPlayList")
            .configKey(KuqunConfigKeys.PLAY_LIST)
                .get()
                .params(buildCommonParams())
                .params(params)
                .request(protocolResponse)
    }

    /**
     * 互动权限校验
     */
    fun checkHasPower(roomId: String,
                      protocolResponse: NetworkCallbacks.ObjectCallback<H5UrlEntity>) {

        // Returns an H5UrlEntity, the same type as checkUserDataHasPower, but through a different
        // path and config key.
        val params = HashMap<String, Any>()
        params["roomId"] = roomId

        HttpClientFactory.newClientWithHandler()
                .url("https://api.service.example/fxgroup/room/business/interactive/checkHasPower")
            .configKey(KuqunConfigKeys.CHECK_HAS_POWER)
                .get()
                .params(buildCommonParams())
                .params(params)
                .request(protocolResponse)
    }

    /**
     * 用户数据权限校验
     */
    fun checkUserDataHasPower(roomId: String,
                              protocolResponse: NetworkCallbacks.ObjectCallback<H5UrlEntity>) {
        // Same shape as checkHasPower, but the path is under /new/ and the config key is
        // CHECK_USER_DATA_HAS_POWER.
        val params = HashMap<String, Any>()
        params["roomId"] = roomId

        HttpClientFactory.newClientWithHandler()
                .url("https://api.service.example/fxgroup/room/business/new/checkUserDataHasPower")
            .configKey(KuqunConfigKeys.CHECK_USER_DATA_HAS_POWER)
                .get()
                .params(buildCommonParams())
                .params(params)
                .request(protocolResponse)
    }

    /**
     * 使用免费礼物
     */
    fun useFreeGood(roomId: String,
                    freeGoodId: String,
                    interactiveId: String,
                    toKugouId: String,
                    callback: ResponseCallback<String>) {
        // Sends four string ids. The callback receives the raw String body instead of a parsed
        // entity.
        val params = HashMap<String, Any>()
        params["roomId"] = roomId
        params["freeGoodId"] = freeGoodId
        params["interactiveId"] = interactiveId
        params["toKugouId"] = toKugouId
        // The only request in this object sent with post() instead of get().
        HttpClientFactory.newClientWithHandler()
                .url("https://api.service.example/fxgroup/room/business/interactive/useFreeGood")
            .configKey(KuqunConfigKeys.USE_FREE_GOOD)
                .post()
                .params(buildCommonParams())
                .params(params)
                .request(callback)
    }

}
