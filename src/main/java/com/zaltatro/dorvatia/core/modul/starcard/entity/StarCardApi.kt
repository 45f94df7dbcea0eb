package com.zaltatro.dorvatia.core.modul.starcard.entity

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

class StarCardApi {
    fun fetchMakeUpMaterials(activity: Activity?, callback: NetworkCallbacks.ResponseCallback<List<MakeUpModelEntity>>) {
        val request = HttpClientFactory.newDefaultClient()
                .url("https://api.live.example/platform/star/mobile/live/makeup/material/list")
                .requestType(HttpRequestType.MAKEUP_MATERIAL_LIST)
                .param("appId", AppFacade.getAppId())
                .param("", AppFacade.getFxDeviceId())
                .param("", GlobalUser.getUserId())
                .param("token", GlobalUser.getToken())
                .build()
        if (activity != null) {
            request.setTag(activity.javaClass)
        }
        request.enqueue(callback)
    }


    fun fetchBeautyFilters(activity: Activity?, callBack: NetworkCallbacks.ResponseCallback<List<BeautyModelEntity>>) {
        val request = HttpClientFactory.newDefaultClient()
                .url("https://api.live.example/platform/star/mobile/filter/list")
                .requestType(HttpRequestType.FILTER_LIST)
                .param("appId", AppFacade.getAppId())
                .param("", AppFacade.getFxDeviceId())
                .param("", GlobalUser.getUserId())
                .param("token", GlobalUser.getToken())
                .build()
        if (activity != null) {
            request.setTag(activity.javaClass)
        }
        request.enqueue(callBack)
    }

    fun fetchBeautyConfig(activity: Activity?, callBack: NetworkCallbacks.ResponseCallback<BeautyParamEntity>) {
        val request = HttpClientFactory.newDefaultClient()
                .url("https://api.live.example/star/card/photo/upload/beauty/config")
                .requestType(HttpRequestType.BEAUTY_CONFIG)
                .param("appId", AppFacade.getAppId())
                .param("", AppFacade.getFxDeviceId())
                .param("", GlobalUser.getUserId())
                .param("token", GlobalUser.getToken())
                .build()
        if (activity != null) {
            request.setTag(activity.javaClass)
        }
        request.enqueue(callBack)
    }

    fun uploadStarPhoto(activity: Activity?, source: String, beauty: String, callback: NetworkCallbacks.ResponseCallback<UploadPicStatusEntity>) {
        val request = HttpClientFactory.newDefaultClient()
                .url("https://api.live.example/star/card/photo/upload/star/upload")
                .requestType(HttpRequestType.STAR_UPLOAD)
                .param("appId", AppFacade.getAppId())
                .param("", AppFacade.getFxDeviceId())
                .param("", GlobalUser.getUserId())
                .param("token", GlobalUser.getToken())
                .param("source", source)
                .param("beauty", beauty)
                .param("", System.currentTimeMillis())
                .buildMultipart()
        if (activity != null) {
            request.setTag(activity.javaClass)
        }
        request.enqueue(callback)
    }
}
