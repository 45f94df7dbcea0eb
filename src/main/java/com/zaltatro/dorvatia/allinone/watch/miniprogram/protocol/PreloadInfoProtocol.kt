/*
 * Asks the inner mini-program channel for the list of preload entries under the default app id,
 * with an empty JSON body, and reports the parsed list, or null on any failure, to one lambda. A
 * ListCallback adapts the library's parsed, fail and network-error hooks to that lambda, and the
 * request goes through requestInnerSync off the main looper and requestInnerAsync on it.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol

import android.os.Looper
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPPreloadInfoEntity
import org.json.JSONObject

/**
 * des 小程序预加载信息查询
 */
class PreloadInfoProtocol : BaseMiniProgramProtocol() {
    private val preloadPath: String = "/fxservice/miniprogram/inner/interact/getPreloadInfo"
    fun requestPreloadInfo(preloadCallBack: (List<MPPreloadInfoEntity>?) -> Unit) {
        val listCallback: NetworkCallbacks.ListCallback<MPPreloadInfoEntity> = object : NetworkCallbacks.ListCallback<MPPreloadInfoEntity>() {
            // The parsed list may itself be null; the lambda receives it unchanged.
            override fun onDataParsed(t: MutableList<MPPreloadInfoEntity>?) {
                preloadCallBack(t)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                preloadCallBack(null)
            }

            // Only the network-error path writes a debug log; a server failure reaches the lambda
            // as null without one.
            override fun onNetworkError() {
                AppLog.debug("QHC_hs","小程序预加载信息查询 onNetworkError")
                preloadCallBack(null)
            }

        }
        val body = JSONObject()
        if (Looper.myLooper() != Looper.getMainLooper()) {//子线程
            requestInnerSync(
                    getDefaultAppId(),
                    getBaseUrl() + preloadPath,
                    body,
                    listCallback
            )
        } else {
            requestInnerAsync(getDefaultAppId(), getBaseUrl() + preloadPath, body, listCallback)
        }
    }

    override fun getConfigKey(): FxConfigKey = HttpRequestType.MP_PRELOAD_INFO
}
