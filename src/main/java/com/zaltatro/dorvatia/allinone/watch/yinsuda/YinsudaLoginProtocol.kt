package com.zaltatro.dorvatia.allinone.watch.yinsuda

import android.text.TextUtils
import com.zaltatro.common.network.networkutils.Md5Util
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.bi.core.device.network.NetworkInfo
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.apache.http.entity.StringEntity
import org.apache.http.message.BasicHeader
import org.json.JSONObject
import java.util.UUID

class YinsudaLoginProtocol {
    companion object {
        fun login(appKey: String, callback: ResponseCallback<YinsudaLoginEntity?>) {
            val pid: String? = YinsudaAuthHelper.getVersion()
            var sourceType = ""
            if (AppRuntime.isDorvatiaApp() || AppRuntime.isKugouApp()) {
                sourceType = "KG"
            } else if (AppRuntime.isJuxingApp() || AppRuntime.isKuwoApp()) {
                sourceType = "KW"
            }
            val verifyId: String? = YinsudaAuthHelper.getSignVersion()
            val clientIp: String? =
                if (TextUtils.isEmpty(NetworkInfo.getClientIp())) "127.0.0.1" else NetworkInfo.getClientIp()
            val params = JSONObject()
            params.put("pid", pid)
            params.put("sp", sourceType)
            params.put("thirdid", GlobalUser.getKugouId().toString())
            params.put("device_id", AppFacade.getIMEI())
            params.put("client_ip", clientIp)
            // A timestamp in seconds and a random UUID nonce make each signed body differ from
            // call to call.
            params.put("timestamp", System.currentTimeMillis() / 1000)
            params.put("nonce", UUID.randomUUID())
            params.put("verifyid", verifyId)
            // The body is signed together with the app key
            val signature: String? = Md5Util().getMd5(params.toString() + appKey)
            AppLog.debug(
                "YinsudaLoginProtocol",
                "signatureNotMd5:" + params + ",signature:" + signature
            )
            HttpClientFactory.newDefaultClient()
                .setContentType("application/json")
                .setUrl("https://sso.example/v2/user/livechat/auth_v2")
                .setEntity(StringEntity(params.toString(), "utf-8"))
                .addHeader(BasicHeader("signature", signature))
                .post()
                .execute(callback)
        }
    }
}
