package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper

import android.content.Context
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

class UserNotifyInfoRequest(context: Context) : BaseHttpRequest(context) {
    fun requestUserNotifyInfo(
            callback: ObjectCallback<RespGetUserNotifyInfo>
    ): RequestHandle<*>? {
        if (!GlobalUser.isLogin()) {
            return null
        }
        try {
            return HttpClientFactory.newDefaultClient()
                    .setConfigKey(HttpRequestType.FORTRESS_USER_NOTIFY_INFO)
                    .setUrl("https://fx.service.zaltatro.com/fxservice/wbgame/fortress/integration/getUserNotifyInfo")
                    .enableDefaultParams()
                    .addParams(getLoginParams() as HashMap<String, Any>).execute(callback)
        } catch (e: Exception) {
            return null
        }
    }
}
