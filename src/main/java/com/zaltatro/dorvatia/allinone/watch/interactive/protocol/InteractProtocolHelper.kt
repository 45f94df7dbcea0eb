/*
 * Builds and enqueues HTTP requests to the interactive game service and hands each response to the
 * caller's callback. Each request method creates a new default client, sets a path under one fixed
 * endpoint and a request type, adds parameters, then builds and enqueues. Methods that check their
 * input return null instead of a handle when a required argument is missing or negative, and in
 * that case the callback is never invoked. savePhoto differs: it first turns its arguments into a
 * JSON body through serializePhotoRequest, attaches user and device headers, and posts that body.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.MD5Utils
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

import org.apache.http.entity.StringEntity
import org.apache.http.message.BasicHeader

class InteractProtocolHelper {

    companion object {
        /**
         * Base URL shared by every request path below, so changing it moves all calls at once.
         */
        private const val END_POINT = "https://service.example"
    }

    /**
     * Returns the handle of the enqueued request, or null when nothing was sent.
     */
    fun fetchPlayerInfo(starKgId: Long?, callback: NetworkCallbacks.ObjectCallback<RespGetInteractPlayerInfo>?): RequestHandle<*>? {
        // Null maps to -1 so that one < 0 test rejects both null and negative ids, while 0 passes;
        // for example, null gives -1 and the method returns null.
        val starId = starKgId ?: -1
        if (starId < 0) {
            return null
        }
        return HttpClientFactory.newDefaultClient()
                .url("$END_POINT/interact/game/getInteractPlayerInfo")
                .requestType(HttpRequestType.Fx)
                .build()
                .param("starKgId", starKgId)
                .enqueue(callback)
    }

    /**
     * Same guard as fetchPlayerInfo, but with a different request type and a non-null callback.
     */
    fun fetchStarInfo(starKgId: Long?, callback: NetworkCallbacks.ObjectCallback<IgInteractUserInfoVo>): RequestHandle<*>? {
        val starId = starKgId ?: -1
        if (starId < 0) {
            return null
        }
        return HttpClientFactory.newDefaultClient()
                .url("$END_POINT/interact/game/getInteractStarInfo")
                .requestType(HttpRequestType.Fy)
                .build()
                .param("starKgId", starKgId)
                .enqueue(callback)
    }

    /**
     * Checks nothing before sending, so a request is always built and enqueued.
     */
    fun fetchGiftResources(callback: NetworkCallbacks.ListCallback<RespGetGiftResource>): RequestHandle<*>? {
        return HttpClientFactory.newDefaultClient()
                .url("$END_POINT/interact/game/getAllValidateGiftResource")
                .requestType(HttpRequestType.Fu)
                .build()
                .enqueue(callback)
    }

    /**
     * Has the same shape as the gift and theme list requests and differs only in path and request
     * type.
     */
    fun fetchRuleResources(callback: NetworkCallbacks.ListCallback<RespGetRuleResource>): RequestHandle<*>? {
        return HttpClientFactory.newDefaultClient()
                .url("$END_POINT/interact/game/getAllValidateRuleResource")
                .requestType(HttpRequestType.Fv)
                .build()
                .enqueue(callback)
    }

    fun fetchThemeResources(callback: NetworkCallbacks.ListCallback<RespGetThemeResource>): RequestHandle<*>? {
        return HttpClientFactory.newDefaultClient()
                .url("$END_POINT/interact/game/getAllValidateThemeResource")
                .requestType(HttpRequestType.Fw)
                .build()
                .enqueue(callback)
    }

    /**
     * Sends an interact result; ukgId and id must be non-null and non-negative and ruleId
     * non-null, otherwise it returns null without sending.
     */
    fun doInteract(ukgId: Long?, id: Long?, result: Int?, ruleId: Long?, position: Int, callback: NetworkCallbacks.ObjectCallback<RespDoInteract>?): RequestHandle<*>? {
        val uKgId = ukgId ?: -1
        if (uKgId < 0) {
            return null
        }

        val userId = id ?: -1
        if (userId < 0) {
            return null
        }

        // ruleId gets no range check, so any non-null value, negative included, is sent.
        val rId = ruleId ?: return null

        // A null result is sent as 0, so result = null puts result=0 in the request.
        return HttpClientFactory.newDefaultClient()
                .url("$END_POINT/interact/game/doInteract")
                .requestType(HttpRequestType.Fz)
                .param("ukgId", ukgId)
                .param("id", id)
                .param("result", result ?: 0)
                .param("ruleId", rId)
                .param("position", position)
                .build()
                .enqueue(callback)
    }

    /**
     * Returns null without sending when infos is null or empty, when queueId or ruleId is null, or
     * when the body cannot be serialized.
     */
    fun savePhoto(infos: Array<ReqPhotoInfo>?, queueId: String?, ruleId: Long?, isEnd: Boolean?, callback: NetworkCallbacks.BaseStringCallback?): RequestHandle<*>? {
        infos ?: return null
        if (infos.isEmpty()) {
            return null
        }

        queueId ?: return null

        val rId = ruleId ?: return null

        // A null isEnd is serialized as false.
        val end = isEnd ?: false

        val body = serializePhotoRequest(infos, queueId, rId, end)

        body ?: return null

        // The headers carry device, user, app and token values read at send time, plus the current
        // time in milliseconds as _t; the JSON body and its content type are set after build().
        return HttpClientFactory.newDefaultClient()
                .url("$END_POINT/interact/game/polaroid/mobile/saveMobilePhoto")
                .requestType(HttpRequestType.FB)
                .header(BasicHeader("std_plat", AppFacade.getLiveSourceId().toString()))
                .header(BasicHeader("std_dev", AppFacade.getFxDeviceId()))
                .header(BasicHeader("std_dev", AppFacade.getFxDeviceId()))
                .header(BasicHeader("std_kid", GlobalUser.getKugouId().toString()))
                .header(BasicHeader("uuid", AppFacade.getUuid()))
                .header(BasicHeader("appid", AppFacade.getAppId().toString()))
                .header(BasicHeader("channel", AppFacade.getChannelId().toString()))
                .header(BasicHeader("version", AppFacade.getVersionCode().toString()))
                .header(BasicHeader("idempotent", MD5Utils.generateSessionId(body.javaClass)))
                .header(BasicHeader("kugouId", GlobalUser.getKugouId().toString()))
                .header(BasicHeader("pid", GlobalUser.getKugouId().toString()))
                .header(BasicHeader("platform", AppFacade.getPlatform().toString()))
                .header(BasicHeader("_t", System.currentTimeMillis().toString()))
                .header(BasicHeader("token", GlobalUser.getToken()))
                .build()
                .entity(body)
                .contentType("application/json")
                .enqueue(callback)
    }

    /**
     * An exception in either the JSON step or the UTF-8 StringEntity step gives null instead of
     * propagating, and savePhoto treats that null as no request.
     */
    private fun serializePhotoRequest(infos: Array<ReqPhotoInfo>?, queueId: String, ruleId: Long, isEnd: Boolean): StringEntity? {
        val reqStr = try {
            JsonUtils.toJson(SaveMobilePhotoRequestEntity(infos, queueId, ruleId, isEnd))
        } catch (e: Exception) {
            null
        }?.run {
            try {
                StringEntity(this, "UTF-8")
            } catch (e: Exception) {
                null
            }
        }

        return reqStr
    }

    /**
     * Makes no request and returns fixed container settings; only jsFileName varies, and mJSParams
     * is left null.
     */
    fun buildGameContainerParams(jsFile: String?): GameContainerParams {
        return GameContainerParams(jsFileName = jsFile,
                logoPostion = "top",
                animState = 1,
                animTime = 100,
                mulityAnimDelay = 50,
                showCloseRoom = 0,
                hasVirtualGift = 0,
                isGiftDelete = 0,
                mJSParams = null)
    }

    /**
     * Holds the four values that serializePhotoRequest turns into the savePhoto JSON body.
     */
    class SaveMobilePhotoRequestEntity(var photoList: Array<ReqPhotoInfo>?,
                                       var queueId: String?,
                                       var ruleId: Long?,
                                       var isEnd: Boolean?) : BaseEntity

    /**
     * Queries compose progress for a photo queue and returns null without sending when ruleId or
     * queueId is null.
     */
    fun queryComposeProgress(ruleId: Long?, queueId: String?, callback: NetworkCallbacks.ObjectCallback<ExtraPhotoThemeInfo>?): RequestHandle<*>? {
        ruleId ?: return null
        queueId ?: return null

        return HttpClientFactory.newDefaultClient()
                .url("$END_POINT/interact/game/polaroid/photo/getComposeProgress")
                .requestType(HttpRequestType.FA)
                .param("ruleId", ruleId)
                .param("queueId", queueId)
                .build()
                .enqueue(callback)
    }

}
