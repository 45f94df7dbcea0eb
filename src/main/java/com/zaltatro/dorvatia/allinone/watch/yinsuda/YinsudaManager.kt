/*
 * Caches one login session and one VIP result for the Yinsuda service in this singleton and runs
 * every request through that session. ensureLogin reuses the cached login while it is still within
 * its lifetime; otherwise it logs in again. fetchVipInfo and fetchGainVip log in first if no
 * session is cached. When the server answers with error code 200003, they log in again and repeat
 * the whole request. fetchCopyright goes through ensureLogin before it sends its request. clear
 * drops the cached entities, so the next call has to log in again.
 */
package com.zaltatro.dorvatia.allinone.watch.yinsuda

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.base.AppLog

/**
 * 音速达管理器(登陆、获取VIP状态、获取vip权益、版权查询)
 */
object YinsudaManager {
    private const val TAG = "YinsudaManager"

    /**
     * Holds the last successful login response. While it is null, every fetch starts with a login.
     */
    private var loginEntity: YinsudaLoginEntity? = null
    private var vipEntity: YinsudaVipEntity? = null
    /**
     * Time of the last successful login, in whole seconds since the epoch. ensureLogin compares it
     * with the session lifetime the server reported.
     */
    private var loginTime = 0L

    /**
     * 确保登陆成功
     */
    fun ensureLogin(callback: (() -> Unit)?, failCallback: (() -> Unit)?) {
        val tempLoginEntity = loginEntity
        if (tempLoginEntity != null) {
            val tempData = tempLoginEntity.data
            // The lifetime is expire minus timestamp, so both are taken to be in seconds. For
            // example, expire 7200 and timestamp 0 give a lifetime of 7200 s. A login stored at
            // second 1000 is then reused up to second 8199, and at 8200 a new login is made. If
            // the login has no data, a new login is also made.
            if (tempData != null && System.currentTimeMillis() / 1000 - loginTime < tempData.expire - tempData.timestamp) {
                callback?.invoke()
                return
            }
        }
        login(callback, failCallback)
    }

    /**
     * 登陆
     */
    private fun login(callback: (() -> Unit)?, failCallback: (() -> Unit)?) {
        YinsudaLoginProtocol.login(YinsudaHelper.getYinsudaAppKey(), object : ResponseCallback<YinsudaLoginEntity?> {
            override fun onSuccess(response: NetResponse<YinsudaLoginEntity?>?) {
                AppLog.debug(TAG, "loginYinsuda onSuccess YinsudaLoginEntity：${response?.data ?: ""}")
                val data = response?.data
                if (response?.data == null || data == null) {
                    failCallback?.invoke()
                } else {
                    loginEntity = data
                    // Stored in seconds so that it uses the same unit as the expiry check in
                    // ensureLogin.
                    loginTime = System.currentTimeMillis() / 1000
                    loginEntity?.apply {
                        callback?.invoke()
                    }
                }
            }

            override fun onFailure(response: NetResponse<YinsudaLoginEntity?>?) {
                AppLog.error(TAG, "loginYinsuda onFail ${response?.data ?: ""}")
                failCallback?.invoke()
            }
        })
    }

    /**
     * 获取vip状态
     */
    fun fetchVipInfo(callback: (() -> Unit)?, failCallback: (() -> Unit)?) {
        AppLog.debug(TAG, "fetchVipInfo")
        if (loginEntity == null) {
            AppLog.debug(TAG, "yinsudaLoginEntity == null")
            // After the login succeeds, fetchVipInfo runs again from the start. This time it finds
            // the cached session and goes on to the request.
            login({ fetchVipInfo(callback, failCallback) }, failCallback)
            return
        }
        loginEntity?.apply {
            val tempData = data ?: return
            if (TextUtils.isEmpty(tempData.token) || TextUtils.isEmpty(tempData.userid)) {
                AppLog.error(TAG, "token or userid empty")
                return
            }
        }

        // The empty defaults are never used here, because the checks above return early when the
        // token or userid is empty.
        val token = loginEntity?.data?.token ?: ""
        val userId = loginEntity?.data?.userid ?: ""
        YinsudaVipProtocol.fetchVipInfo(YinsudaHelper.getYinsudaAppKey(), token, userId, object : ResponseCallback<YinsudaVipEntity?> {
            override fun onSuccess(response: NetResponse<YinsudaVipEntity?>?) {
                AppLog.debug(TAG, "fetchVipInfo onSuccess YinsudaVipEntity:${response?.data ?: ""}")
                response?.apply {
                    val data = response.data
                    if (data != null) {
                        // Code 200003 makes the session be renewed: a new login is made and then
                        // the whole fetch is repeated. vipEntity keeps its old value until a
                        // normal answer arrives.
                        if (data.error_code == 200003) {
                            login({ fetchVipInfo(callback, failCallback) }, failCallback)
                            return
                        }
                        vipEntity = data
                        callback?.invoke()
                    } else {
                        failCallback?.invoke()
                    }
                }
            }

            override fun onFailure(response: NetResponse<YinsudaVipEntity?>?) {
                failCallback?.invoke()
            }
        })
    }

    /**
     * 获取vip权益
     */
    fun fetchGainVip(callBack: ((YinsudaGainVipEntity) -> Unit), failCallback: (() -> Unit)?) {
        AppLog.debug(TAG, "fetchGainVip")
        if (loginEntity == null) {
            AppLog.debug(TAG, "yinsudaLoginEntity == null")
            // Same lazy login as in fetchVipInfo: after logging in, the call is repeated with the
            // same callbacks.
            login({ fetchGainVip(callBack, failCallback) }, failCallback)
            return
        }
        loginEntity?.apply {
            val tempData = data ?: return
            if (TextUtils.isEmpty(tempData.token) || TextUtils.isEmpty(tempData.userid)) {
                if (AppLog.printLog) {
                    AppLog.error(TAG, "token or userid empty")
                }
                return
            }
        }

        val token = loginEntity?.data?.token ?: ""
        val userId = loginEntity?.data?.userid ?: ""
        YinsudaVipStatusProtocol.fetchVipStatus(YinsudaHelper.getYinsudaAppKey(), token, userId, object : ResponseCallback<YinsudaGainVipEntity?> {
            override fun onSuccess(response: NetResponse<YinsudaGainVipEntity?>?) {
                if (AppLog.printLog) {
                    AppLog.debug(TAG, "fetchGainVip onSuccess YinsudaVipEntity:${response?.data ?: ""}")
                }
                response?.apply {
                    val data = response.data
                    if (data != null) {
                        if (data.error_code == 200003) {
                            // Same renew-and-retry path as fetchVipInfo. The gained-VIP result is
                            // not cached; it goes only to callBack.
                            login({ fetchGainVip(callBack, failCallback) }, failCallback)
                            return
                        }
                        callBack(data)
                    } else {
                        failCallback?.invoke()
                    }
                }
            }

            override fun onFailure(response: NetResponse<YinsudaGainVipEntity?>?) {
                failCallback?.invoke()
            }
        })
    }

    /**
     * 获取版权信息
     * @param songId 歌曲ID
     */
    fun fetchCopyright(songId: Long, callback: ResponseCallback<YinsudaCopyRightEntity?>) {
        ensureLogin({
            loginEntity?.data?.apply {
                YinsudaCopyRightProtocol.fetchCopyRight(songId, userid, token, callback)
            }
        }, null)
    }

    /**
     * 获取vip 状态
     */
    fun getVipStatus() = vipEntity?.data?.status ?: -1

    /**
     * 清除当前数据
     */
    fun clear() {
        if (AppLog.printLog) {
            AppLog.debug(TAG, "clear")
        }
        // loginTime keeps its value, but with loginEntity null, ensureLogin always makes a new
        // login.
        vipEntity = null
        loginEntity = null
    }
}
