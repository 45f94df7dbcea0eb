/*
 * Answers the mini-program "getMPWindowInfo" call for the app named by api_app_id, using that
 * app's mpInfo to pick a mode. If mpInfo has an online URL, the call fails with error 100502.
 * Otherwise it reads m/app.json from the root directory on a ThreadPool worker, so the callback
 * runs off the calling thread. The parsed MPFullScreenConfig is passed to the callback and also
 * sets mpInfo.isPortrait.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.api

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.base.famp.FampManager
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.BaseMPApi
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback
import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MPFullScreenConfig
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import org.json.JSONObject
import java.io.File
import java.nio.charset.Charset

class GetMPWindowInfoApi : BaseMPApi() {
    override fun getApiName(): String {
        return "getMPWindowInfo"
    }

    override fun invokeWithParams(params: JSONObject, callback: ApiCallback<Any>?) {
        val appId = params.optString("api_app_id")
        // A missing appId, app, context or mpInfo ends the call without invoking the callback.
        if (TextUtils.isEmpty(appId)) return
        val app = FampManager.getInstance().getApp(appId) ?: return
        val context = app.context ?: return
        val mpInfo = context.mpInfo ?: return
        // 如果url不为空，说明是线上模式
        if (!TextUtils.isEmpty(mpInfo.onlineUrl)) {
            //去除后缀串
            val urlSuffixStr = mpInfo.onlineUrl?.indexOf("views")?.takeIf {
                it != -1
            }?.let {
                mpInfo.onlineUrl?.substring(0, it)
            }
            // Online mode always reports error 100502 without reading any file.
            callback?.onError(100502, "502")
            return
        }
        // 如果url为空，说明是离线模式
        val rootDirPath = mpInfo.mpRootDirPath
        if (TextUtils.isEmpty(rootDirPath)) return
        // read the window config from the local app.json
        ThreadPool.getInstance().execute {
            val path = "${mpInfo.mpRootDirPath}${File.separator}m${File.separator}app.json"
            val data = mpInfo.getFileData(path, false)
            // A missing file gives null data and so an empty string, which parseConfig turns into
            // a default config, so the callback still succeeds.
            val str = String(data ?: byteArrayOf(), Charset.forName("utf-8"))
            callback?.let {
                val config = parseConfig(str)
                if (config != null) {
                    it.onSuccess(config)
                    // This is an exact, case-sensitive match: "portrait" sets true, and any other
                    // value, such as "landscape" or "Portrait", sets false.
                    mpInfo.isPortrait = config.window.pageOrientation.equals("portrait")
                }
                if (config == null) {
                    it.onError(100502, "502")
                }
            }
        }
    }

    private fun parseConfig(str: String): MPFullScreenConfig? {
        // Empty input and parse exceptions both yield a default config, so null comes back only if
        // fromJson itself returns null.
        if (TextUtils.isEmpty(str)) return MPFullScreenConfig()
        try {
            return JsonUtils.fromJson(str, MPFullScreenConfig::class.java)
        } catch (e: Exception) {
            // fall back to the default config
        }
        return MPFullScreenConfig()
    }

}
