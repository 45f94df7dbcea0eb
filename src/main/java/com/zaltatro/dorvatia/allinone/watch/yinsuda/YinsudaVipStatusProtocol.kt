/*
 * Posts a signed JSON request for a user's VIP activity status and passes the parsed
 * YinsudaGainVipEntity to the callback. It builds the same fields as the VIP info request, plus a
 * rule_id taken from YinsudaAuthHelper.getConfigName(), and uses a config key built from a fixed
 * name. Each call builds new params with a fresh timestamp and nonce, so signatures differ from
 * call to call.
 */
package com.zaltatro.dorvatia.allinone.watch.yinsuda

import com.zaltatro.common.network.networkutils.Md5Util
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.bi.core.device.network.NetworkInfo
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.apache.http.entity.StringEntity
import org.apache.http.message.BasicHeader
import org.json.JSONObject
import java.util.UUID

class YinsudaVipStatusProtocol {
    companion object {
        fun fetchVipStatus(
            appKey: String,
            token: String,
            userId: String,
            callback: ResponseCallback<YinsudaGainVipEntity?>
        ) {
            val pid: String? = YinsudaAuthHelper.getVersion()
            val configName: String? = YinsudaAuthHelper.getConfigName()
            var sourceType = ""
            if (AppRuntime.isDorvatiaApp() || AppRuntime.isKugouApp()) {
                sourceType = "KG"
            } else if (AppRuntime.isJuxingApp() || AppRuntime.isKuwoApp()) {
                sourceType = "KW"
            }
            val params = JSONObject()
            params.put("pid", pid)
            params.put("sp", sourceType)
            params.put("userid", userId)
            params.put("device_id", AppFacade.getIMEI())
            params.put("client_ip", NetworkInfo.getClientIp())
            params.put("timestamp", System.currentTimeMillis() / 1000)
            params.put("nonce", UUID.randomUUID())
            params.put("token", token)
            // With org.json, putting a null value removes the key, so a null configName leaves
            // rule_id out of the body entirely. The same holds for a null pid.
            params.put("rule_id", configName)
            // The body is signed together with the app key
            val signature: String? = Md5Util().getMd5(params.toString() + appKey)
            AppLog.debug(
                "FetchYinsudaVipProtocol",
                "signatureNotMd5:" + params + ",signature:" + signature
            )
            // Unlike the VIP info request, this client sets a config key built from a fixed name.
            HttpClientFactory.newDefaultClient()
                .setUrl("https://commercial.example/v2/commercial/vip/activity/status")
                .setConfigKey(FxConfigKey("api.fx.commercial.v2_commercial_vip_activity_status"))
                .setEntity(StringEntity(params.toString(), "utf-8"))
                .addHeader(BasicHeader("signature", signature))
                .post()
                .execute(callback)
        }
    }
}
