/*
 * Sends three asynchronous song-request HTTP calls: guide content, song audio data and coupon
 * permission. Each call builds its parameters from global user, app and room state and reports
 * through a Kotlin callback. Server errors and network errors both map to null (or false for the
 * permission check), so callers cannot tell a failure from an empty result. JvmName exposes these
 * top-level functions to Java as static methods of MusicSongRequests.
 */
@file:JvmName("MusicSongRequests")

package com.zaltatro.dorvatia.allinone.watch.music.request

import android.app.Activity
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.utils.CommonUtil
import com.zaltatro.dorvatia.allinone.common.utils.ui.DevModeHelper
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.music.entity.MusicSongDataEntity
import com.zaltatro.dorvatia.allinone.watch.music.entity.MusicSongGuideEntity
import com.zaltatro.dorvatia.allinone.watch.music.helper.MusicOrderHelper
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.json.JSONObject

/**
 * Uses the long client. The callback receives the parsed guide entity on success and null on any
 * failure.
 */
fun loadSongGuide(activity: Activity?, callBack: (MusicSongGuideEntity?) -> Unit) {
    HttpClientFactory.newLongClient()
        .url("https://api.example/soa/star/doc/musicspace/orderSongGuide")
        .type(HttpRequestType.MUSIC_SONG_GUIDE)
        .params(HashMap<String, Any>().apply {
            this["kugouId"] = GlobalUser.getKugouId()
            this["roomId"] = LiveRoomInOneStaticCache.getRoomId()
            this["appid"] = AppConstants.appId.toString()
            this["platform"] = AppConstants.platform
            this["version"] = ApplicationController.getVersionCode()
            this["device"] = ApplicationController.getIMEI()
            // The star id is sent alongside roomId so the server knows which performer's guide is
            // meant.
            this["starKugouId"] = LiveRoomInOneStaticCache.getStarKugouId()
            // token and pid are sent only for a logged-in user; pid repeats the id already sent as
            // kugouId.
            if (GlobalUser.isLogin()) {
                this["token"] = GlobalUser.getToken()
                this["pid"] = GlobalUser.getKugouId()
            }
        })
        .apply {
            // The tag is set only when an activity is given. Inside run, this is the activity, so
            // the tag is its runtime class, such as a subclass, not Activity.
            activity?.run { tag(this::class.java) }
        }
        .enqueue(object : ResponseCallback<MusicSongGuideEntity>() {
            override fun onSuccess(data: MusicSongGuideEntity?) {
                onGuideLoaded(data)
            }

            // Forwards the parsed entity unchanged, which may be null.
            fun onGuideLoaded(entity: MusicSongGuideEntity?) {
                callBack.invoke(entity)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                callBack.invoke(null)
            }

            override fun onNetworkError() {
                callBack.invoke(null)
            }
        })
}

/**
 * Requests audio data for one song, identified by hash. The callback gets the entity, or null on a
 * server or network error.
 */
fun loadSongAudio(activity: Activity?, hash: String, callBack: (MusicSongDataEntity?) -> Unit) {
    HttpClientFactory.newProtocolClient()
        .type(HttpRequestType.MUSIC_SONG_AUDIO)
        .url("https://api.example/soa/star/doc/musicspace/song/audio")
        .params(HashMap<String, Any>().apply {
            this["hash"] = hash
            this["appid"] = AppConstants.appId.toString()
            this["platform"] = AppConstants.platform
            this["version"] = ApplicationController.getVersionCode()
            // The audio request sends no room or star ids; only the login fields depend on state.
            if (GlobalUser.isLogin()) {
                this["token"] = GlobalUser.getToken()
                this["pid"] = GlobalUser.getKugouId()
            }
        })
        .apply {
            activity?.run { tag(this::class.java) }
        }
        .enqueue(object : ResponseCallback<MusicSongDataEntity>() {
            override fun onSuccess(data: MusicSongDataEntity?) {
                onAudioLoaded(data)
            }

            fun onAudioLoaded(entity: MusicSongDataEntity?) {
                callBack.invoke(entity)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                callBack.invoke(null)
            }

            override fun onNetworkError() {
                callBack.invoke(null)
            }
        })
}

/**
 * Reports whether the current user has coupon permission in this room. The callback receives true
 * only when the response JSON has a true "result"; a null body, a missing key or any failure gives
 * false.
 */
fun checkCouponPermission(activity: Activity?, callBack: (Boolean) -> Unit) {
    HttpClientFactory.newProtocolClient()
        .type(HttpRequestType.MUSIC_COUPON_PERMISSION)
        .url("https://api.example/vodcenter/jumpsong/checkCouponPermission")
        .params(HashMap<String, Any>().apply {
            this["appid"] = AppConstants.appId.toString()
            // The client IP is taken using the top activity, which can differ from the activity
            // argument.
            this["clientIp"] = CommonUtil.getIpAddress(ApplicationController.getTopActivity())
            this["platform"] = AppConstants.platform
            this["version"] = ApplicationController.getVersionCode()
            this["roomId"] = LiveRoomInOneStaticCache.getRoomId()
            if (GlobalUser.isLogin()) {
                this["token"] = GlobalUser.getToken()
                this["pid"] = GlobalUser.getKugouId()
                // A logged-in user's id is sent under both pid and userKugouId.
                this["userKugouId"] = GlobalUser.getKugouId()
            }
        })
        .apply {
            // The helper's timeout is applied only outside develop mode; in develop mode the
            // client's own timeout stays in force.
            if (!DevModeHelper.getInstance().isDevelopMode) {
                timeout(MusicOrderHelper.getMusicCouponCheckTimeOut())
            }
            activity?.run { tag(this::class.java) }
        }
        .enqueue(object : JsonObjectCallback() {
            override fun onSuccess(jsonObject: JSONObject?) {
                callBack.invoke(jsonObject?.optBoolean("result", false) ?: false)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                callBack.invoke(false)
            }

            override fun onNetworkError() {
                callBack.invoke(false)
            }
        })
}
