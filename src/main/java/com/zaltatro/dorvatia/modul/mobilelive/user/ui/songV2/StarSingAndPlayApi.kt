/*
 * Sends four HTTP requests for a sing-and-play mode and passes each reply to the caller's
 * callback. Every request starts from the map returned by buildCommonParams and adds its own keys.
 * It then goes through the same chain: a long client in mode 0, the endpoint URL, a request type,
 * prepare, params and execute. The room id comes from MobileLiveStaticCache at call time, and user
 * and device values come from GlobalUser, DorvatiaRouter and AppFacade. Only createMode and
 * loadPlaySongInfo set the activity's class as owner class.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui.songV2

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import kotlin.jvm.JvmStatic

object StarSingAndPlayApi {

    @JvmStatic
    fun createMode(activity: Activity, callback: NetworkCallbacks.BaseStringCallback) {
        val params = buildCommonParams().apply {
            this["roomId"] = MobileLiveStaticCache.getRoomId()
        }
        HttpClientFactory.newLongClient().setMode(0)
            .setUrl("https://live.service.example/fx/timemachine/nocopyright/createMode")
            .setRequestType(HttpRequestType.CREATE_MODE)
            .prepare()
            .setOwnerClass(activity.javaClass)
            .setParams(params)
            .execute(callback)
    }

    @JvmStatic
    fun loadPlayConfig(callback: NetworkCallbacks.ObjectCallback<StarSingAndPlayEntity.PlayConfigEntity>) {
        HttpClientFactory.newLongClient().setMode(0)
            .setUrl("https://live.service.example/fx/timemachine/nocopyright/loadPlayConfig")
            .setRequestType(HttpRequestType.LOAD_PLAY_CONFIG)
            .prepare()
            .setParams(buildCommonParams())
            .execute(callback)
    }

    @JvmStatic
    fun loadPlaySongInfo(activity: Activity, modelId: String, callback:NetworkCallbacks.ObjectCallback<StarSingAndPlayEntity.PlaySongInfoEntity>) {
        val params = buildCommonParams().apply {
            this["roomId"] = MobileLiveStaticCache.getRoomId()
            // The modelId argument is sent under the key "modeId", and sendPlayHeartbeat uses the
            // same key.
            this["modeId"] = modelId
        }
        HttpClientFactory.newLongClient().setMode(0)
            .setUrl("https://live.service.example/fx/timemachine/nocopyright/loadPlaySongInfo")
            .setRequestType(HttpRequestType.LOAD_PLAY_SONG_INFO)
            .prepare()
            .setOwnerClass(activity.javaClass)
            .setParams(params)
            .execute(callback)
    }

    @JvmStatic
    fun sendPlayHeartbeat(playStatus: Int, playId: String, modelId: String, modelStatus:String ,callback:NetworkCallbacks.ObjectCallback<StarSingAndPlayEntity.PlayHeartEntity>) {
        val params = buildCommonParams().apply {
            this["playStatus"] = playStatus
            // Sent in whole seconds because integer division drops the milliseconds, so 1234567 ms
            // becomes 1234.
            this["clientTime"] = System.currentTimeMillis() / 1000
            this["playId"] = playId
            this["modeId"] = modelId
            this["modeStatus"] = modelStatus
        }
        HttpClientFactory.newLongClient().setMode(0)
            .setUrl("https://live.service.example/fx/timemachine/nocopyright/playHeartbeat")
            .setRequestType(HttpRequestType.PLAY_HEARTBEAT)
            .prepare()
            .setParams(params)
            .execute(callback)
    }





    @JvmStatic
    private fun buildCommonParams(): HashMap<String, Any> {
        val paramMap = HashMap<String, Any>()
        paramMap["pid"] = GlobalUser.getPid()
        paramMap["appid"] = DorvatiaRouter.getAppId()
        // A logged-out user still sends the token key, with an empty value.
        paramMap["token"] = if (GlobalUser.isLogin()) GlobalUser.getToken() else ""
        paramMap["device"] = DorvatiaRouter.getFxDeviceId()
        // Both device and mid carry the same device id.
        paramMap["mid"] = DorvatiaRouter.getFxDeviceId()
        paramMap["kfd"] = AppFacade.getAndroidId()
        return paramMap
    }

}
