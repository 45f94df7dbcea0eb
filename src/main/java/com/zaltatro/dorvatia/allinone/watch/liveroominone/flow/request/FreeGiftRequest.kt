/*
 * Sends the free gift flow's three POST requests: target user lookup, report and popup lookup.
 * Each call builds a fresh parameter map with buildCommonParams, tags the request with an
 * HttpRequestType protocol id and the calling Activity's class, and passes the response to the
 * given callback. The first two requests are parsed into entity types through ObjectCallback,
 * while the popup request delivers a raw String through ResponseCallback.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.request

import android.app.Activity
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.utils.CommonUtil
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.entity.ReportEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.entity.TargetUserEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

object FreeGiftRequest {

    /**
     * 查询目标用户
     */
    fun requestTargetUser(
        activity: Activity?,
        callback: NetworkCallbacks.ObjectCallback<TargetUserEntity>
    ) {
        val params = buildCommonParams()
        // activity may be null; in that case a null class is passed instead of failing.
        HttpClientFactory.newLongClient()
            .url("https://api.service.example/flow/fx_flow_activity/free_gift/target_user")
            .mode(0)
            .post()
            .params(params)
            .protocolId(HttpRequestType.FREE_GIFT_TARGET_USER)
            .activityClass(activity?.javaClass)
            .execute(callback)
    }

    /**
     * 上报
     */
    fun reportFreeGift(
        activity: Activity?,
        callback: NetworkCallbacks.ObjectCallback<ReportEntity>
    ) {
        // The report adds the current room id and a session id generated for this class on top of
        // the common fields, while the other two requests send only the common fields.
        val params = buildCommonParams().apply {
            this["roomId"] = LiveRoomInOneStaticCache.getRoomId3()
            this["sessionId"] = CommonUtil.generateSessionId(FreeGiftRequest::class.java)
        }
        HttpClientFactory.newLongClient()
            .url("https://api.service.example/flow/fx_flow_activity/free_gift/report")
            .mode(0)
            .post()
            .params(params)
            .protocolId(HttpRequestType.FREE_GIFT_REPORT)
            .activityClass(activity?.javaClass)
            .execute(callback)
    }

    /**
     * 查询弹窗
     */
    fun requestPopup(
        activity: Activity?,
        callback: ResponseCallback<String>
    ) {
        val params = buildCommonParams()
        HttpClientFactory.newLongClient()
            .url("https://api.service.example/flow/fx_flow_activity/free_gift/popup")
            .mode(0)
            .post()
            .params(params)
            .protocolId(HttpRequestType.FREE_GIFT_POPUP)
            .activityClass(activity?.javaClass)
            .execute(callback)
    }

    private fun buildCommonParams(): HashMap<String, Any> {
        // A new map per call keeps fields such as the report's roomId from leaking into other
        // requests.
        val params = HashMap<String, Any>()
        params["pid"] = GlobalUser.getPid()
        params["appid"] = ApplicationController.getAppId()
        // Logged-out users send an empty token instead of whatever GlobalUser.getToken would
        // return.
        val token = when (GlobalUser.isLogin()) {
            true -> GlobalUser.getToken()
            else -> ""
        }
        params["token"] = token
        params["device"] = ApplicationController.getFxDeviceId()
        params["kfd"] = AppFacade.getAndroidId()
        // The OAID is sent in the form returned by AppFacade.getOaidFromCacheAndEncrypt.
        val oaid = AppFacade.getOaidFromCacheAndEncrypt()
        params["oaid"] = oaid
        return params
    }
}
