/*
 * Binds a mobile number to the session user by sending one signed POST request, and turns the
 * reply into success or error calls. bindMobile puts the plain number, token and code into JSON
 * encrypted with a random key. It signs that key with the client time as "pk", then signs the
 * whole parameter map. That signature becomes both a URL part and the request body. The nested
 * callback sends status 1 with error_code 0 to onBindSuccess and everything else to onBindError.
 */
package com.zaltatro.dorvatia.common.rcv.protocol

import android.content.Context
import android.text.TextUtils
import com.zaltatro.common.player.kugouplayer.KugouParamSigner
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.utils.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.utils.MobileNumberUtils
import com.zaltatro.dorvatia.allinone.watch.common.protocol.user.BaseUserProtocol
import com.zaltatro.dorvatia.core.common.fingerprint.DeviceFingerprint
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.core.modul.user.entity.BindMobileEntity
import com.zaltatro.dorvatia.core.protocol.ConfigManager
import com.zaltatro.dorvatia.core.protocol.login.AbstractLoginProtocol
import org.apache.http.entity.StringEntity
import org.apache.http.message.BasicHeader
import org.json.JSONObject

class BindMobileProtocol(context: Context) : BaseUserProtocol(context) {

    private val updateUrl = "https://updateservice.vendor.example/v3/update_mobile"


    fun bindMobile(mobileNum: String?, code: String?, callback: BindMobileCallback?) {
        // Returns with no callback call when either value is null, so the caller never hears back.
        if (mobileNum == null || code == null) {
            return
        }

        // A new key for each call; the same key must both encrypt "params" and be signed into
        // "pk", so the server can recover it.
        val publickey = ColorUtils2.randomKey(128)
        var entity: StringEntity?
        val jsonEntity = JSONObject()
        val paramsMap: MutableMap<String, Any> = HashMap()

        val currentTime = System.currentTimeMillis()
        // An empty fingerprint becomes "-", so the signed URL always gets a non-empty value.
        val insertApkId: String = DeviceFingerprint.getFingerprint().let {
            if (TextUtils.isEmpty(it)) {
                "-"
            } else {
                it
            }
        }

        try {
            // One timestamp feeds clienttime_ms, the "pk" signature and the URL's seconds value.
            // For example, 12345678 ms becomes 12345 s in the URL.
            paramsMap["clienttime_ms"] = currentTime
            paramsMap["plat"] = 1
            paramsMap["userid"] = SessionState.getUserId()
            // The outer map carries only the masked number; the plain number travels inside the
            // encrypted params.
            paramsMap["mobile"] = MobileNumberUtils.mask(mobileNum)

            jsonEntity.put("mobile", mobileNum)
            jsonEntity.put("token", SessionState.getUserToken())
            jsonEntity.put("code", code)
            paramsMap["pk"] = AbstractLoginProtocol.signParams(currentTime.toString(), publickey)
            paramsMap["params"] = ColorUtils2.encryptParams(jsonEntity.toString(), publickey)
            // The signature covers only the entries set above, so any map entry added after this
            // line is not signed.
            val mSignature = sign(paramsMap)

            // A configured URL takes precedence over the default one
            val url = ConfigManager.getInstance().getValue(HttpRequestType.updateMobileUrl).let {
                // A null or empty configured value falls back to updateUrl.
                val lUrl = if (it.isNullOrEmpty()) updateUrl else it
                val requestTime = (currentTime / 1000).toInt()
                val mid = buildSignedUrl(lUrl, requestTime, insertApkId, mSignature);
                mid
            }

            // The body is the signature string itself, not the JSON or the map.
            entity = StringEntity(mSignature)
            val i = 0x56628b4f
            // The header takes the constant's hex text, cut to at most its first seven characters.
            val hashInt = Integer.toString(i, 16).let {
                val e: Int = Math.min(it.length, 7)
                it.substring(0, e)
            }
            val headerList = arrayOf(
                BasicHeader("KG-RC", "1"),
                BasicHeader("KG-THash", hashInt),
                BasicHeader("userid", SessionState.getUserId().toString())
            )

            HttpClientFactory.newDefaultClient()
                .url(url)
                .headers(*headerList)
                .entity(entity)
                .post()
                .enqueue(callback)

        } catch (e: Exception) {
            // Any exception while building or sending is only printed, and the callback is not
            // invoked.
            e.printStackTrace()
        }

    }

    /**
     * 签名
     */
    fun sign(paramsMap: MutableMap<String, Any>): String? {
        // Signs the whole map in one call; the result may be null and is used unchecked as the URL
        // part and body.
        return KugouParamSigner.sign(paramsMap)
    }

    /**
     * 绑定手机号回调
     */
    abstract class BindMobileCallback : ResponseCallback<BindMobileEntity?> {

        /**
         * Subclasses implement only these two; onSuccess and onFailure already map every response
         * onto them.
         */
        abstract fun onBindSuccess()
        abstract fun onBindError(errorCode: Int, msg: String?)

        override fun onSuccess(response: NetResponse<BindMobileEntity?>?) {
            val data = response?.body
            // A missing response or body is reported as error 200001 with a fixed message.
            if (data == null) {
                onBindError(200001, "数据异常")
                return
            }

            // Both checks must pass: status 1 with error_code 20 goes to onFailure, which reports
            // 20.
            if (data.status == 1 && data.error_code == 0) {
                onBindSuccess()
            } else {
                onFailure(response)
            }
        }

        override fun onFailure(response: NetResponse<BindMobileEntity?>?) {
            val data = response?.body
            if (data == null) {
                onBindError(200001, "数据异常")
                return
            }
            // The server's error_code is passed through, with the data field as the message.
            onBindError(data.error_code, data.data)
        }

    }

}
