/*
 * Asynchronously requests a target user's info over HTTP. It sends the target id, the platform,
 * the current user's id and name, and the app version code as parameters. The parsed
 * GuestExtraEntity, a failure or a network error reaches the caller through a GuestInfoCallback
 * wrapper.
 */
package com.zaltatro.android.userCenter.protocol

import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.android.kuqun.KuqunUtilsCommon
import com.zaltatro.android.kuqun.support.KuqunFacade
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.yusheng.base.AppHelper
import java.util.Hashtable

class GuestInfoProtocol {
    fun requestGuestInfo(targetKugouId: Long, callBack: NetworkCallbacks.ObjectCallback<GuestExtraEntity?>) {
        val params: MutableMap<String, Any?> = LinkedHashMap()
        val buildParams: Hashtable<String, Any> = KuqunUtilsCommon.buildBaseParams()
        params.putAll(buildParams)

        // The request is enqueued, so this method returns before any result exists; the caller's
        // callback runs later, once the wrapper gets the response.
        HttpClientFactory.newClientWithHandler()
            .url("https://api.example/group/v4/user/info")
            .configKey(KuqunConfigKeys.userInfoUrl)
            .param("targetKugouId", targetKugouId)
            .param("platform", AppHelper.getPlatform())
            .param("kugouId", UserInfoHelper.getUserId())
            .param("appid", KuqunFacade.getAppVersionCode())
            .param("token", UserInfoHelper.getUserName())
            .build()
            .enqueue(GuestInfoCallback(callBack))
    }
}
