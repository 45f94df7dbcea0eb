/*
 * Answers the mini-program "getSystemInfo" call with a JSON string holding the OS level, live
 * source id, host version code, a fixed SDK version and the URL-encoded device model. The only
 * check is that api_app_id names a known app; null params fail with error 100004.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.api

import android.os.Build
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.base.famp.FampManager
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.BaseMPApi
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback
import com.zaltatro.dorvatia.allinone.common.apm.roominfo.RoomInfoCache
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils
import org.json.JSONObject

class GetSystemInfoApi : BaseMPApi() {
    override fun getApiName(): String {
        return "getSystemInfo"
    }

    override fun invokeWithParams(params: JSONObject?, callback: ApiCallback<Any>?) {
        if (params == null) {
            callback?.onError(100004, "缺少关键参数")
            return
        }
        val appId = params.optString("api_app_id")
        // Unlike null params, a missing appId or unknown app returns without calling back, and the
        // app object is used only as an existence check.
        if (TextUtils.isEmpty(appId)) return
        val app = FampManager.getInstance().getApp(appId) ?: return
        val systemInfo = JSONObject()
        // For SDK_INT 33 this yields "Android33", with no separator.
        systemInfo.put("system", "Android" + Build.VERSION.SDK_INT)
        systemInfo.put("platform", AppFacade.getLiveSourceId())
        systemInfo.put("version", DorvatiaRouter.getVersionCode())
        systemInfo.put("SDKVersion", "1.0.22")
        systemInfo.put("model", RoomInfoCache.urlEncode(DeviceUtils.getDeviceModel()))
        // The result is delivered as a serialized string, not as the JSONObject itself.
        callback?.onSuccess(systemInfo.toString())
    }

}
