/*
 * Requests mini-game entrance data for the room whose id LiveRoomInOneStaticCache holds, and
 * reports the parsed CastleRankInfo, or null on any failure, to one lambda. fetchEntranceInfo
 * builds the request on a fresh default client and executes it with an EntranceInfoCallback, which
 * turns the library's success, fail and network-error hooks into calls of that lambda.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbackBase
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

/**
 * 主播、观众、一起玩小游戏入口数据
 */
object EntranceInfoProtocol {
    fun fetchEntranceInfo(activity: Activity?, requestCallBack: (CastleRankInfo?) -> Unit) {
        val httpClient = HttpClientFactory.newDefaultClient()

        httpClient.setUrl("https://api.example/fxservice/wbgame/fortress/integration/entranceInfo")
                .setConfigKey(HttpRequestType.FORTRESS_ENTRANCE_INFO)
                .withCommonParams()
                .addParam("starKugouId", LiveRoomInOneStaticCache.getKugouId2())
                .addParam("appid", "defaultAppId")
                .addParam("platId", 7)
                .addParam("platform", DorvatiaRouter.getPlatform())
                .apply {
                    // Credentials are added only for a logged-in user; a guest request goes out
                    // without pid and token.
                    if (GlobalUser.isLoggedIn()) {
                        addParam("pid", GlobalUser.getUserId())
                        addParam("token", GlobalUser.getToken())
                    }
                    activity?.apply {
                        // Ties the request to the calling activity's class; a null activity skips
                        // this step.
                        setActivityClass(this.javaClass)
                    }
                }.execute(EntranceInfoCallback(requestCallBack))
    }

    /**
     * Both error paths become null, so the caller cannot tell a server failure from a network
     * error, nor either from a success whose parsed body is null.
     */
    class EntranceInfoCallback(private val requestCallBack: (CastleRankInfo?) -> Unit) : NetworkCallbackBase.EntityCallback<CastleRankInfo>() {
        override fun onSuccess(o: CastleRankInfo?) {
            deliverInfo(o)
        }

        fun deliverInfo(info: CastleRankInfo?) {
            requestCallBack(info)
        }

        override fun onNetworkError() {
            requestCallBack(null)
        }

        override fun onFail(errorCode: Int?, errorMessage: String?) {
            requestCallBack(null)
        }
    }
}
