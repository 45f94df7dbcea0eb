package com.zaltatro.dorvatia.allinone.watch.yinsuda

import com.zaltatro.common.network.networkutils.Md5Util
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.apache.http.entity.StringEntity
import org.apache.http.message.BasicHeader
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

class YinsudaCopyRightProtocol {
    companion object {
        fun fetchCopyRight(
            songId: Long,
            kugouId: String?,
            token: String?,
            callback: ResponseCallback<YinsudaCopyRightEntity?>
        ) {
            val secretKey: String? = YinsudaAuthHelper.getSecretKey()
            val pid: String? = YinsudaAuthHelper.getVersion()
            // sp is "KG" when either of the first two AppRuntime checks holds and "KW" when either
            // of the next two holds. It stays empty for any other app.
            var sourceType = ""
            if (AppRuntime.isDorvatiaApp() || AppRuntime.isKugouApp()) {
                sourceType = "KG"
            } else if (AppRuntime.isJuxingApp() || AppRuntime.isKuwoApp()) {
                sourceType = "KW"
            }
            val verifyId: String? = YinsudaAuthHelper.getSignVersion()
            val params = JSONObject()
            params.put("pid", pid)
            params.put("sp", sourceType)
            params.put("thirdid", GlobalUser.getKugouId().toString())
            params.put("device_id", AppFacade.getIMEI())
            params.put("client_ip", "127.0.0.1")
            // The timestamp is in whole seconds, so 5999 ms becomes 5.
            params.put("timestamp", System.currentTimeMillis() / 1000)
            params.put("nonce", UUID.randomUUID())
            params.put("verifyid", verifyId)
            params.put("userid", kugouId)
            params.put("token", token)
            val songIds = JSONArray()
            // The song id goes in as a string inside a one-element array, so 42 becomes ["42"].
            songIds.put(songId.toString())
            params.put("songs_id", songIds)
            // The body is signed together with the secret key
            val signature: String? = Md5Util().getMd5(params.toString() + secretKey)
            AppLog.debug(
                "YinsudaLoginProtocol",
                "signatureNotMd5:" + params + ",signature:" + signature
            )
            // The signature goes in a "signature" header next to the JSON body, and this request
            // also sets the YINSUDA_COPYRIGHT config key.
            HttpClientFactory.newDefaultClient()
                .setContentType("application/json")
                .setConfigKey(HttpRequestType.YINSUDA_COPYRIGHT)
                .setUrl("https://commercial.example/v2/commercial/copyright_v2")
                .setEntity(StringEntity(params.toString(), "utf-8"))
                .addHeader(BasicHeader("signature", signature))
                .post()
                .execute(callback)
        }
    }
}
