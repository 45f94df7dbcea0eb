/*
 * Builds the MV upload HTTP requests and page URLs. fetchEntranceInfo sends a GET request with the
 * token and app, user and platform values as query parameters. uploadVideos posts a JSON body
 * built from the upload sessions and sends the same kind of values as headers from buildHeaders.
 * The URL getters read a config value, use a fixed address when it is empty, and use
 * appendQueryParam to add the version.
 */
package com.zaltatro.dorvatia.modul.mvupload

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.videoupload.VideoUploadSession
import org.apache.http.Header
import org.apache.http.entity.StringEntity
import org.apache.http.message.BasicHeader
import org.json.JSONArray
import org.json.JSONObject

/**
 * MV上传接口封装
 */
object MvUploadApi {
    /**
     * 获取上传入口信息
     * @param callback 回调
     */
    fun fetchEntranceInfo(callback: NetworkCallbacks.JsonObjectCallback) {
        // Sends the credentials in the query string, unlike the upload request, which sends them
        // as headers.
        HttpClientFactory.newDefaultClient().url("https://fx.service.zaltatro.com/fxservice/star/vlog/mv/getEntranceInfo")
            .requestType(HttpRequestType.MV_ENTRANCE_INFO).param("token", GlobalUser.getToken())
            .param("appid", AppFacade.getAppId().toString())
            .param("pid", GlobalUser.getKugouId().toString())
            .param("platform", AppFacade.getPlatform().toString())
            .get()
            .execute(callback)
    }

    /**
     * 上传视频
     * @param videoList 视频列表
     * @param syncShortVideo 是否同步到短视频
     * @param callback 回调
     */
    fun uploadVideos(
        videoList: List<VideoUploadSession>, syncShortVideo: Int, tagTypeId: Int,
        callback: NetworkCallbacks.JsonObjectCallback
    ) {
        // Each session becomes an object with filename, cover and duration, so an empty list sends
        // an empty files array.
        JSONArray().apply {
            for(info in videoList){
                put(JSONObject().apply {
                    put("filename", info.videoUrl)
                    put("cover", info.videoCoverUrl)
                    put("duration", info.duration)
                })
            }
        }.let { array ->
            JSONObject().apply {
                // The files array, syncShortVideo and tagTypeId form the whole request body.
                put("files", array)
                put("syncShortVideo", syncShortVideo)
                put("tagTypeId", tagTypeId)
            }
        }.let { body ->
            HttpClientFactory.newDefaultClient().contentType("application/json")
                .url("https://fx.service.zaltatro.com/fxservice/star/vlog/mv/upload")
                .requestType(HttpRequestType.MV_UPLOAD)
                .headers(*buildHeaders())
                .entity(StringEntity(body.toString(), "UTF-8"))
                .post()
                .execute(callback)
        }
    }

    /**
     * A new array is built on each call, so token and user id changes are picked up; pid and
     * std_kid carry the same user id.
     */
    private fun buildHeaders(): Array<Header> {
        return arrayOf(
            BasicHeader("appid", AppFacade.getAppId().toString()),
            BasicHeader("token", GlobalUser.getToken()),
            BasicHeader("std_plat", AppFacade.getLiveSourceId().toString()),
            BasicHeader("std_kid", GlobalUser.getKugouId().toString()),
            BasicHeader("pid", GlobalUser.getKugouId().toString()),
            BasicHeader("platform", AppFacade.getPlatform().toString()),
            BasicHeader("channel", AppFacade.getChannelId().toString()),
            BasicHeader("std_dev", AppFacade.getFxDeviceId()),
            BasicHeader("version", AppFacade.getVersionCode().toString())
        )
    }

    fun getManagerUrl(): String {
        // An empty or null config value falls back to the built-in manager address, and the
        // version is always appended.
        return FxConfigManager.getInstance().getConfigValue(HttpRequestType.MV_MANAGER_URL).let {
            if(TextUtils.isEmpty(it)){
                "https://dorvatia.zaltatro.com/cterm/mv_guide_upload/m/views/index.html/manager"
            }else{
                it
            }
        }.let { url ->
            appendQueryParam(url, "version", DorvatiaRouter.getVersionCode().toString())
        }
    }

    fun getGuideUrl(): String {
        // Returns the address without a version; getGuideUrlWithVersion adds it.
        return FxConfigManager.getInstance().getConfigValue(HttpRequestType.MV_GUIDE_URL).let {
            if(TextUtils.isEmpty(it)){
                "https://dorvatia.zaltatro.com/cterm/mv_guide_upload/m/views/index.html"
            }else{
                it
            }
        }
    }

     fun getGuideUrlWithVersion(): String {
         return appendQueryParam(getGuideUrl(), "version", DorvatiaRouter.getVersionCode().toString())
    }

    fun appendQueryParam(url: String, name: String, value: String): String {
        // Example: "a?x=1" with version 5 gives "a?x=1&version=5", and "a" gives "a?version=5";
        // the value is appended as given.
        return url + if(url.contains("?")) "&${name}=${value}" else "?${name}=${value}"
    }
}
