package com.zaltatro.dorvatia.allinone.watch.rain

import com.zaltatro.dorvatia.allinone.common.base.LogUtil
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

object RainStatusProtocol {
    fun requestStatus(roomId: Int, callback: NetworkCallbacks.BaseStringCallback?) {
        if (LogUtil.printLog) {
            LogUtil.debug("LoveRainProtocol", "request rain status, roomid: $roomId")
        }
        HttpClientFactory.newEncodeClient().useGetMethod().setConfigKey(HttpRequestType.RAIN_GET_STATUS)
                .setUrl("https://service.example/fxgroup/activity/service/theme/rain/getStatus")
                .addParam("roomId", roomId).execute(RainStatusCallback(callback))
    }

    class RainStatusCallback(private val callback: NetworkCallbacks.BaseStringCallback?) : NetworkCallbacks.BaseStringCallback() {
        public override fun onSuccess(data: String?) {
            callback?.onSuccess(data)
        }

        override fun onFail(errorCode: Int?, errorMessage: String?) {
            callback?.onFail(errorCode, errorMessage)
        }

        override fun onNetworkError() {
            callback?.onNetworkError()
        }
    }
}
