package com.zaltatro.dorvatia.modul.mobilelive.user.protocol

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

object PlayConfirmProtocol {
    
    /**
     * 根据id进行服务确认
     * @param confirmId 确认id
     * @param callback HTTP响应回调
     */
    fun confirmPlay(confirmId: Long, callback: ResponseCallback<String>) {
        HttpClientFactory.newDefaultClient()
            .url("https://api.example/platform/operationai/brand/confirmPlay")
            .requestType(HttpRequestType.CONFIRM_PLAY)
            .addParam("", confirmId)
            .build()
            .enqueue(callback)
    }
}
