/*
 * Fetches the play menu brand info for a singer with a POST request. Besides singerKugouId, it
 * sends the app's port number as appid and the token and pid that GlobalUser holds at call time.
 * The request is bound to the calling activity's class, and the parsed PlayMenuBrandInfoEntity
 * goes to a callback that cannot be null.
 */
package com.zaltatro.dorvatia.allinone.watch.aisong.a

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.aisong.entity.PlayMenuBrandInfoEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

object PlayMenuBrandApi {

    /**
     * 获取播放台标
     * singerKugouId:用户id；appid:用户appid；pid:用户pid；token:登录态
     */
    fun fetchPlayMenuBrandInfo(singerKugouId: Long, activity: Activity?, callback: NetworkCallbacks.ObjectCallback<PlayMenuBrandInfoEntity>) {
        val url = "https://api.live.example/platform/operationai/brand/getPlayMenuBranInfo"
        // Token and pid are read when the call is made, so the request carries whatever GlobalUser
        // holds at that moment.
        HttpClientFactory.newDefaultClient()
            .url(url)
            .requestType(HttpRequestType.AI_BRAND_PLAY_MENU_INFO)
            .params("singerKugouId", singerKugouId)
            .params("appid", AppConfig.getPortNumber())
            .params("token", GlobalUser.getToken())
            .params("pid", GlobalUser.getPid())
            .post()
            .bindActivity(activity?.javaClass)
            .callback(callback)
    }
}
