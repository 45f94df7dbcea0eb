package com.zaltatro.dorvatia.facedynamic.helper

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.ProtocolConstant
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

class FaceDynamicApi {

    fun buildCommonParams(): HashMap<String, Any?> {
        val headerMap = ProtocolConstant.getCommonParams()
        headerMap.put("", GlobalUser.getUserId())
        headerMap.put("", AppFacade.getLiveSourceId())
        headerMap.put("", AppFacade.getMidText())
        return headerMap
    }

    fun fetchAccessKey(callback: NetworkCallbacks.ObjectCallback<RespGetAccessKey>?): RequestHandle<*>? {
        if (!GlobalUser.isLogin()) {
            return null
        }
        val localUserId = GlobalUser.getUserId()
        val token = GlobalUser.getToken() ?: ""
        if (token.isBlank()) {
            return null
        }
        val transToken = "${localUserId}_${System.currentTimeMillis()}"
        return HttpClientFactory.newDefaultClient()
            .url("https://fx1.service.example/fxservice/offline_content/ai/photo/getAccessKey")
            .configKey(accessKeyConfig)
            .fxServiceRequest()
            .param("requestId", transToken)
            .params(ProtocolConstant.getCommonParams())
            .execute(callback)
    }

    fun reportPhoto(
        fileUrl: String?,
        accessKey: String?,
        callback: NetworkCallbacks.BaseStringCallback?
    ): RequestHandle<*>? {
        if (fileUrl == null || accessKey == null) {
            return null
        }
        return HttpClientFactory.newDefaultClient()
            .url("https://fx1.service.example/fxservice/offline_content/ai/photo/report")
            .configKey(reportPhotoConfig)
            .fxServiceRequest()
            .param("", fileUrl)
            .param("accessKey", accessKey)
            .params(ProtocolConstant.getCommonParams())
            .execute(callback)
    }

    fun generateStarAlbum(
        filePath: String?,
        accessKey: String?,
        requestId: String?,
        callback: NetworkCallbacks.ObjectCallback<RespGeneratorStarAlbum>?
    ): RequestHandle<*>? {
        if (filePath.isNullOrBlank() || accessKey.isNullOrBlank() || requestId.isNullOrBlank()) {
            return null
        }
        return HttpClientFactory.newDefaultClient()
            .url("https://fx2.service.example/ai/common/generatorStarAlbum")
            .configKey(generateAlbumConfig)
            .aiServiceRequest()
            .param("", filePath)
            .param("aiToken", accessKey)
            .param("", requestId)
            .param("timestamp", System.currentTimeMillis())
            .params(buildCommonParams())
            .execute(callback)
    }

    fun listStarAlbum(
        taskId: Long?,
        callback: NetworkCallbacks.ObjectCallback<RespListStarAlbum>?
    ): RequestHandle<*>? {
        if (taskId == null) {
            return null
        }
        return HttpClientFactory.newDefaultClient()
            .url("https://fx2.service.example/ai/common/listStarAlbum")
            .configKey(listAlbumConfig)
            .aiServiceRequest()
            .param("taskId", taskId)
            .params(buildCommonParams())
            .execute(callback)
    }

    fun reportStarAlbum(
        pkId: String?,
        callback: NetworkCallbacks.BaseStringCallback?
    ): RequestHandle<*>? {
        if (pkId == null) {
            return null
        }
        return HttpClientFactory.newDefaultClient()
            .url("https://fx2.service.example/ai/common/reportStarAlbum")
            .configKey(reportAlbumConfig)
            .aiServiceRequest()
            .param("modelData", pkId)
            .params(buildCommonParams())
            .execute(callback)
    }

    companion object {
        private val accessKeyConfig = FxConfigKey("api.fx.fxservice.offline_content_ai_photo_getAccessKey", "")
        private val reportPhotoConfig = FxConfigKey("ai.fx.fxservice.offline_content_api_photo_report", "")
        private val generateAlbumConfig = FxConfigKey("ai.fx.fxservice.offline_content_api_common_generatorStarAlbum", "")
        private val listAlbumConfig = FxConfigKey("ai.fx.fxservice.offline_content_api_common_listStarAlbum", "")
        private val reportAlbumConfig = FxConfigKey("ai.fx.fxservice.offline_content_api_common_reportStarAlbum", "")
    }
}
