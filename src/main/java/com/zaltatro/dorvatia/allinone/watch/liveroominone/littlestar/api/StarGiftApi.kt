/*
 * Sends five HTTP requests for the little-star gift feature: the gift config, a star send, the
 * user's star count, the room's star value and the receiver type. Each function builds the same
 * base parameters from the live-room static cache, app constants and device info, and adds pid and
 * token only when the user is logged in. When an activity is given, the request is tagged with
 * that activity's class. Four functions turn the network callback into a lambda that gets the
 * parsed result on success and null on any failure, while sendStarGift passes the caller's
 * ResponseCallback straight through.
 */
@file:JvmName("StarGiftApi")

package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.api

import android.app.Activity
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.RoomStarNum
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.RoomStarType
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.SendLittleStarGiftResult
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.StarGiftConfig
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.UserStarGiftNum
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

/**
 * 加载小星星礼物赠送配置
 */
fun loadStarGiftConfig(activity: Activity?, callback: (result: StarGiftConfig?) -> Unit) {
    // This request uses the long client, while the other four build their requests with the
    // protocol client.
    val builder = HttpClientFactory
            .newLongClient()
            .url("https://fx.service.zaltatro.com/flow/fx_flow_activity/catchStar/getStarGiftConfig")
            .requestType(HttpRequestType.STAR_GIFT_CONFIG)
    val params = HashMap<String, Any>()
    params["starKugouId"] = LiveRoomInOneStaticCache.getKugouId2()
    params["roomId"] = LiveRoomInOneStaticCache.getRoomId3()
    // appid is converted to a string here, as pid is later; every other value goes into the
    // Any-typed map as it is.
    params["appid"] = AppConstants.appId.toString()
    params["platform"] = AppConstants.platform
    params["version"] = ApplicationController.getVersionCode()
    params["device"] = ApplicationController.getIMEI()
    // Anonymous users send no pid or token, so the server gets only room, app and device fields
    // for them.
    if (GlobalUser.isLogin()) {
        params["pid"] = GlobalUser.getPid().toString()
        params["token"] = GlobalUser.getToken()
    }
    val x = builder.params(params)
    // The tag is the Activity's class object, not the instance; with a null activity the request
    // goes out untagged.
    activity?.let { x.tag(it.javaClass) }
    x
        .execute(object : NetworkCallbacks.ResponseCallback<StarGiftConfig>() {
            override fun onSuccess(response: StarGiftConfig?) {
                // A null response on success is forwarded as is, so callers see the same null as
                // on failure.
                callback(response)
            }

            // The error code and message are dropped, so a server failure and a network error both
            // reach the caller as null.
            override fun onFail(errorCode: Int?, errorMessage: String?) {
                callback(null)
            }

            override fun onNetworkError() {
                callback(null)
            }
        })
}

/**
 * 赠送小星星礼物
 */
fun sendStarGift(activity: Activity?,
                 requestId: String,
                 sendType: Int,
                 sendNum: Int,
                 callback: NetworkCallbacks.ResponseCallback<SendLittleStarGiftResult>) {
    // requestId, sendType and sendNum are sent exactly as given; no blank, zero, negative or
    // duplicate check is made here.
    val builder = HttpClientFactory
            .newProtocolClient()
            .url("https://fx.service.zaltatro.com/flow/fx_flow_activity/catchStar/sendStarGiftNum")
            .requestType(HttpRequestType.SEND_STAR_GIFT_NUM)
    val params = HashMap<String, Any>()
    params["starKugouId"] = LiveRoomInOneStaticCache.getKugouId2()
    params["requestId"] = requestId
    params["sendType"] = sendType
    params["sendNum"] = sendNum
    params["roomId"] = LiveRoomInOneStaticCache.getRoomId3()
    params["appid"] = AppConstants.appId.toString()
    params["platform"] = AppConstants.platform
    params["version"] = ApplicationController.getVersionCode()
    params["device"] = ApplicationController.getIMEI()
    if (GlobalUser.isLogin()) {
        params["pid"] = GlobalUser.getPid().toString()
        params["token"] = GlobalUser.getToken()
    }
    val x = builder.params(params)
    activity?.let { x.tag(it.javaClass) }
    // The caller's own callback gets onSuccess, onFail with its code and message, and
    // onNetworkError directly, unlike the lambda wrappers used elsewhere in this file.
    x.execute(callback)
}

/**
 * 加载用户拥有的小星星礼物数量
 */
fun loadUserStarGiftNum(activity: Activity?, callback: (result: UserStarGiftNum?) -> Unit) {
    val builder = HttpClientFactory
            .newProtocolClient()
            .url("https://fx.service.zaltatro.com/flow/fx_flow_activity/catchStar/getStarGiftNum")
            .requestType(HttpRequestType.STAR_GIFT_NUM)
    val params = HashMap<String, Any>()
    params["starKugouId"] = LiveRoomInOneStaticCache.getKugouId2()
    params["roomId"] = LiveRoomInOneStaticCache.getRoomId3()
    params["appid"] = AppConstants.appId.toString()
    params["platform"] = AppConstants.platform
    params["version"] = ApplicationController.getVersionCode()
    params["device"] = ApplicationController.getIMEI()
    if (GlobalUser.isLogin()) {
        params["pid"] = GlobalUser.getPid().toString()
        params["token"] = GlobalUser.getToken()
    }
    val x = builder.params(params)
    activity?.let { x.tag(it.javaClass) }
    x
        .execute(object : NetworkCallbacks.ResponseCallback<UserStarGiftNum>() {
            // Same null mapping as the config request: success passes the response through, and
            // every failure path yields null.
            override fun onSuccess(response: UserStarGiftNum?) {
                callback(response)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                callback(null)
            }

            override fun onNetworkError() {
                callback(null)
            }
        })
}

/**
 * 加载房间星星值
 */
fun loadRoomStarValue(activity: Activity?, callback: (result: RoomStarNum?) -> Unit) {
    val builder = HttpClientFactory
            .newProtocolClient()
            .url("https://fx.service.zaltatro.com/flow/fx_flow_activity/catchStar/getStarValue")
            .requestType(HttpRequestType.STAR_VALUE)
    val params = HashMap<String, Any>()
    params["starKugouId"] = LiveRoomInOneStaticCache.getKugouId2()
    params["roomId"] = LiveRoomInOneStaticCache.getRoomId3()
    params["appid"] = AppConstants.appId.toString()
    params["platform"] = AppConstants.platform
    params["version"] = ApplicationController.getVersionCode()
    params["device"] = ApplicationController.getIMEI()
    if (GlobalUser.isLogin()) {
        params["pid"] = GlobalUser.getPid().toString()
        params["token"] = GlobalUser.getToken()
    }
    val x = builder.params(params)
    activity?.let { x.tag(it.javaClass) }
    x.execute(object : NetworkCallbacks.ResponseCallback<RoomStarNum>() {
        // The room star value arrives here; failures again become null with no error detail.
        override fun onSuccess(response: RoomStarNum?) {
            callback(response)
        }

        override fun onFail(errorCode: Int?, errorMessage: String?) {
            callback(null)
        }

        override fun onNetworkError() {
            callback(null)
        }
    })
}

/**
 * 获取收小礼物类型
 */
fun loadReceiverType(activity: Activity?, callback: (result: RoomStarType?) -> Unit) {
    // Fetches the receiver type with the same base parameters and the same null-on-failure mapping
    // as the other loaders.
    val builder = HttpClientFactory
            .newProtocolClient()
            .url("https://fx.service.zaltatro.com/flow/fx_flow_activity/catchStar/getHasReceiverType")
    val params = HashMap<String, Any>()
    params["starKugouId"] = LiveRoomInOneStaticCache.getKugouId2()
    params["roomId"] = LiveRoomInOneStaticCache.getRoomId3()
    params["appid"] = AppConstants.appId.toString()
    params["platform"] = AppConstants.platform
    params["version"] = ApplicationController.getVersionCode()
    params["device"] = ApplicationController.getIMEI()
    if (GlobalUser.isLogin()) {
        params["pid"] = GlobalUser.getPid().toString()
        params["token"] = GlobalUser.getToken()
    }
    val x = builder.params(params)
    activity?.let { x.tag(it.javaClass) }
    x.execute(object : NetworkCallbacks.ResponseCallback<RoomStarType>() {
        override fun onSuccess(response: RoomStarType?) {
            callback(response)
        }

        override fun onFail(errorCode: Int?, errorMessage: String?) {
            callback(null)
        }

        override fun onNetworkError() {
            callback(null)
        }
    })
}
