package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper

import android.content.Context
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

class MatchResultRequest(context: Context) : BaseHttpRequest(context) {

    fun requestMatchResult(
            matchId: Long?,
            id: Long?,
            callback: ObjectCallback<RespGetResult>
    ): RequestHandle<*>? {
        val mid = matchId ?: -1L
        if (mid < 0) return null
        val id = id ?: -1L
        if (id < 0) return null
        val url = if (!AppRuntime.isJuxingApp() && !AppRuntime.isKuwoApp()) {
            "https://fx.service.zaltatro.com/fxservice/wbgame/fortress/match/getResult"
        } else {
            "https://jxm0.kuwo.cn/fxservice/wbgame/fortress/match/getResult"
        }
        try {
            val request = HttpClientFactory.newDefaultClient()
                    .setUrl(url)
                    .setConfigKey(HttpRequestType.FORTRESS_MATCH_GET_RESULT)
                    .enableDefaultParams()
                    .addParam("matchId", mid)
                    .addParam("", id)
            if (GlobalUser.isLogin()) {
                return request.addParams(getLoginParams() as HashMap<String, Any>).execute(callback)
            } else {
                return request.execute(callback)
            }
        } catch (e: Exception) {
            return null
        }
    }
}
