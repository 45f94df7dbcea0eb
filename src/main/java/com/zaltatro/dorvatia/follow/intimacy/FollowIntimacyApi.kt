package com.zaltatro.dorvatia.follow.intimacy

import android.app.Activity
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.callback.AlaSingleObjectNullableCallBack
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.follow.entity.FollowIntimacyInfoEntity

/**
 * 粉卡接口请求
 */
object FollowIntimacyApi {

    /**
     * 查询用是否可以升级/展示粉卡
     */
    @JvmStatic
    fun queryFansCardUpgrade(
        activity: Activity?,
        userId: Long,
        callback: (FollowIntimacyInfoEntity) -> Unit,
        failCallBack: (code: Int, msg: String) -> Unit
    ) {
        val builder: RequestBuilder = HttpClientFactory.newDefaultClient()
            .prepare()
            .url("https://service.example/platform/intimacyLevel/queryFansCardUpgrade")
            .requestType(HttpRequestType.QUERY_FANS_CARD_UPGRADE)
        var params: MutableMap<String, Any> = HashMap()
        params[""] = userId
        params["appid"] = AppConstants.APP_ID.toString()
        params["platform"] = AppFacade.getPlatform()
        params[""] = AppFacade.getLiveSourceId()
        params["version"] = AppFacade.getVersionCode()
        if (GlobalUser.isLogin()) {
            params[""] = GlobalUser.getUserId().toString()
            params[""] = GlobalUser.getUserId().toString()
            params["token"] = GlobalUser.getToken()
        }
        var req = builder.params(params)
        activity?.let {
            req.tag(it.javaClass)
        }
        req.execute(object : AlaSingleObjectNullableCallBack<FollowIntimacyInfoEntity>() {
            override fun onSuccess(response: FollowIntimacyInfoEntity?) {
                if (null == response) {
                    failCallBack.invoke(10001, "服务器开小差了")
                } else {
                    callback.invoke(response)
                }
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                failCallBack.invoke(errorCode ?: 10001, errorMessage ?: "服务器开小差了")
            }

            override fun onNetworkError() {
                failCallBack.invoke(10001, "服务器开小差了")
            }
        })

    }

    /**
     * 校验粉卡升级
     */
    @JvmStatic
    fun checkFansCardUpgrade(
        activity: Activity?,
        userId: Long,
        entity: FollowIntimacyInfoEntity,
        successCallBack: (FollowIntimacyInfoEntity) -> Unit,
        failCallBack: (code: Int, msg: String) -> Unit
    ) {
        var builder: RequestBuilder = HttpClientFactory.newDefaultClient()
            .prepare()
            .url("https://service.example/platform/intimacyLevel/checkFansCardUpgrade")
            .requestType(HttpRequestType.CHECK_FANS_CARD_UPGRADE)
        var params: MutableMap<String, Any> = HashMap()
        params[""] = userId
        params["appid"] = AppConstants.APP_ID.toString()
        params["platform"] = AppFacade.getPlatform()
        params[""] = AppFacade.getLiveSourceId()
        params["version"] = AppFacade.getVersionCode()
        if (GlobalUser.isLogin()) {
            params[""] = GlobalUser.getUserId().toString()
            params[""] = GlobalUser.getUserId().toString()
            params["token"] = GlobalUser.getToken()
        }
        params["giftId"] = entity.giftInfo.giftId
        params["giftNum"] = entity.giftInfo.giftNum
        params["intimacyLevel"] = entity.intimacyLevel
        var req = builder.params(params)
        activity?.let {
            req.tag(it.javaClass)
        }
        req.execute(object : AlaSingleObjectNullableCallBack<FollowIntimacyInfoEntity>() {
            override fun onSuccess(response: FollowIntimacyInfoEntity?) {
                if (null == response) {
                    failCallBack.invoke(10001, "服务器开小差了")
                } else {
                    successCallBack.invoke(response)
                }
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                failCallBack.invoke(errorCode ?: 10001, errorMessage ?: "服务器开小差了")
            }

            override fun onNetworkError() {
                failCallBack.invoke(10001, "服务器开小差了")
            }
        })

    }

    /**
     * 上报粉卡升级点击按钮
     */
    @JvmStatic
    fun reportFansCardUpgrade(activity: Activity?, userId: Long, globalId: String, intimacyLevel: Int) {
        var builder: RequestBuilder = HttpClientFactory.newDefaultClient()
            .prepare()
            .url("https://service.example/platform/intimacyLevel/reportFansCardUpgrade")
            .requestType(HttpRequestType.REPORT_FANS_CARD_UPGRADE)
        var params: MutableMap<String, Any> = HashMap()
        params[""] = userId
        params["appid"] = AppConstants.APP_ID.toString()
        params["platform"] = AppFacade.getPlatform()
        params[""] = AppFacade.getLiveSourceId()
        params["version"] = AppFacade.getVersionCode()
        if (GlobalUser.isLogin()) {
            params[""] = GlobalUser.getUserId().toString()
            params[""] = GlobalUser.getUserId().toString()
            params["token"] = GlobalUser.getToken()
        }
        params["globalId"] = globalId
        params["intimacyLevel"] = intimacyLevel
        var req = builder.params(params)
        activity?.let {
            req.tag(it.javaClass)
        }
        req.execute(object : AlaSingleObjectNullableCallBack<String>() {
            override fun onSuccess(s: String?) {

            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {

            }

            override fun onNetworkError() {

            }
        })
    }

    /**
     * 查询是否有粉卡飙升提示
     */
    @JvmStatic
    fun queryIntimacySurge(
        userId: Long,
        globalId: String,
        callback: JsonObjectCallback
    ) {
        if (!GlobalUser.isLogin()) {//未登录
            return
        }
        HttpClientFactory.newDefaultClient()
            .url("https://service.example/platform/intimacyLevel/queryIntimacySurge")
            .requestType(HttpRequestType.QUERY_INTIMACY_SURGE)
            .param("", userId)
            .param("globalId", globalId)
            .param("", GlobalUser.getUserId())
            .prepare()
            .execute(callback)
    }

}
