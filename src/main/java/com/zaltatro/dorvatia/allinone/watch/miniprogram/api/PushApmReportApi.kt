/*
 * Forwards an APM record from a mini program into ApmDataEnum. Non-official apps are refused at
 * stage 1, and at other stages may send only type ids that MiniProgramResourceChecker lists for
 * that app; official apps skip both checks. Fields are read with defaults, validated, copied as
 * string params onto the entry for the type id, and sent by end().
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.api

import com.zaltatro.dorvatia.allinone.base.famp.FampManager
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.MPBaseApi
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.StringUtils
import com.zaltatro.dorvatia.allinone.watch.miniprogram.asset.MiniProgramResourceChecker
import org.json.JSONObject

/**
 * 上报APM数据
 */
class PushApmReportApi : MPBaseApi() {
    override fun handleInvoke(params: JSONObject?, callback: ApiCallback<Any>?) {
        params ?: run {
            callback?.fail(100004, "缺少关键参数")
            return
        }
        val appId = params.optString("api_app_id")
        val context = FampManager.getInstance().getApp(appId)
        // An unknown app, or one without mpInfo, produces no callback at all.
        context?.context?.mpInfo?.let {
            if (!it.isOfficial && it.stage == 1) {
                callback?.fail(100003, "不支持调用此Api")
                return
            }
            val typeId = params.optInt("typeId")
            if (!it.isOfficial && !MiniProgramResourceChecker.containsApmTypeId(appId, typeId)) {
               AppLog.debug("MPRemotePushApmReportApi", "第三方小程序： $appId 不允许typeId： ${typeId}上传")
                callback?.fail(100003, "不支持调用此Api")
                return
            }
            val state = params.optInt("state", 1)
            val te = params.optString("te", "E5")
            val position = params.optString("position", "01")
            val fs = params.optInt("fs", 0)
            val timeLength = params.optLong("timeLength", 0)
            val para1 = params.optString("para1", "")
            val para2 = params.optString("para2", "")

            // 校验typeId和其他必要参数
            if (typeId <= 0 || state < 0 || StringUtils.isEmpty(appId)) {
                callback?.fail(100004, "缺少关键参数")
                return
            }

            // If fromType returns null, every call below is skipped and success is still reported.
            val apmDataEnum = ApmDataEnum.fromType(typeId)
            apmDataEnum?.startTimeConsuming()
            apmDataEnum?.startRate(true)
            apmDataEnum?.addParams("state", state.toString())
            apmDataEnum?.addParams("te", te)
            apmDataEnum?.addParams("position", position)
            apmDataEnum?.addParams("fs", fs.toString())
            apmDataEnum?.addParams("timeLength", timeLength.toString())
            apmDataEnum?.addParams("datetime", timeLength.toString())
            apmDataEnum?.addParams("para1", para1)
            apmDataEnum?.addParams("para2", para2)
            // The app id is attached under the key "para", separately from para1 and para2.
            apmDataEnum?.addParams("para", appId)
            apmDataEnum?.end()
            callback?.success("")
        }
    }

    override fun getApiName(): String {
        return "pushAPMReport"
    }
}
