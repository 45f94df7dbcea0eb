/*
 * Wraps the treasure-game HTTP endpoints. Each method builds a fresh default client, appends a
 * fixed path to baseUrl(), tags the request with its HttpRequestType, adds any parameters and runs
 * it with the caller's callback. The fetch methods that return a RequestHandle let JadeDataManager
 * cancel an earlier request of the same kind. submitTrsIfy, fetchPlayerInfo and fetchStarInfo drop
 * the handle. No state is kept between calls, so the methods can be called in any order.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.protocol

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ListCallback
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

class JadeApiClient {
    companion object {
    }

    /**
     * Host prefix shared by every endpoint in this class. JadeDataManager.requestRewardPercent
     * writes the same host out in full, so a host change has to be made in both places.
     */
    private fun baseUrl(): String = "https://api.example"

    fun fetchItemCountByBaseId(baseId: Int?, callback: BaseStringCallback): RequestHandle<*>? {
        // A null id counts as -1, so a null or negative id returns null without sending anything,
        // and the callback is never called. An id of 0 is still sent.
        if ((baseId ?: -1) < 0) return null
        val request = HttpClientFactory.newDefaultClient()
            .url(baseUrl() + "/game/treasure/getItemCountByBaseId")
            .requestType(HttpRequestType.JADE_ITEM_COUNT)
            .build()
            .param("baseId", baseId ?: -1)
        return request.execute(callback)
    }

    fun fetchItemResources(callback: ListCallback<ItemResource>): RequestHandle<*>? {
        val request = HttpClientFactory.newDefaultClient()
            .url("${baseUrl()}/game/treasure/resource/getItemResources")
            .requestType(HttpRequestType.JADE_ITEM_RESOURCES)
            .build()
        return request.execute(callback)
    }

    fun fetchGiftResources(callback: ListCallback<GiftResource>): RequestHandle<*>? {
        val request = HttpClientFactory.newDefaultClient()
            .url("${baseUrl()}/game/treasure/resource/getLiveGiftResources")
            .requestType(HttpRequestType.JADE_GIFT_RESOURCES)
            .build()
        return request.execute(callback)
    }

    fun submitTrsIfy(
        ukgId: Long?,
        id: Long?,
        callback: ObjectCallback<RespDoTrsIfy>?
    ) {
        // If either id is null or negative, the method returns before building a request. A
        // non-null callback then gets no result at all.
        if ((ukgId ?: -1L) < 0L || (id ?: -1L) < 0L) return
        val request = HttpClientFactory.newDefaultClient()
            .url("${baseUrl()}/game/treasure/doTrsIfy")
            .requestType(HttpRequestType.JADE_DO_TRS_IFY)
            .param("ukgId", ukgId)
            .param("id", id)
            .build()
        request.execute(callback)
    }

    fun fetchPlayerInfo(starKgId: Long?, callback: ObjectCallback<RespGetTrsIfyPlayerInfo>) {
        // A null or negative starKgId skips the request silently, with no call to the callback.
        if ((starKgId ?: -1L) < 0L) return
        val request = HttpClientFactory.newDefaultClient()
            .url("${baseUrl()}/game/treasure/getTrsIfyPlayerInfo")
            .requestType(HttpRequestType.JADE_PLAYER_INFO)
            .param("starKgId", starKgId)
            .build()
        request.execute(callback)
    }

    fun fetchStarInfo(callback: ObjectCallback<RespGetTrsIfyPlayerInfo>) {
        val request = HttpClientFactory.newDefaultClient()
            .url("${baseUrl()}/game/treasure/getTrsIfyStarInfo")
            .requestType(HttpRequestType.JADE_STAR_INFO)
            .build()
        request.execute(callback)
    }

    fun fetchTrsIdfCfgResources(callback: ObjectCallback<RespGetTrsIdfCfgResources>): RequestHandle<*>? {
        val request = HttpClientFactory.newDefaultClient()
            .url("${baseUrl()}/game/treasure/resource/getTrsIdfCfgResources")
            .requestType(HttpRequestType.JADE_CFG_RESOURCES)
            .build()
        return request.execute(callback)
    }

    /**
     * The room id is sent under the parameter name starKgId. A null room id is sent as 0 rather
     * than skipping the request.
     */
    fun fetchAccessStatus(roomId: Long?, callback: ObjectCallback<RespGetAccessStatus>): RequestHandle<*>? {
        val request = HttpClientFactory.newDefaultClient()
            .url("${baseUrl()}/game/treasure/getAccessStatus")
            .requestType(HttpRequestType.JADE_ACCESS_STATUS)
            .param("starKgId", roomId ?: 0)
            .build()
        return request.execute(callback)
    }

}
