package com.zaltatro.dorvatia.allinone.common.bi.secure

import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.utils.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.apache.http.entity.StringEntity
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object SecureBiReporter {
    internal const val LOG_TAG = "SecureBi"

    fun onEvent(@SecureSource source: Long, tab: String?, type: Int) {
        if (!FAConstant.isSecureBiEnabled()) {
            return
        }
        val data = buildPayload(source, tab, type)

        val upload = JSONObject()
        val time = System.currentTimeMillis() / 1000
        // token: digest of data and time, followed by the time in hex
        val tmp: String = HashUtils.digest(data + "" + time)
        val mix: String = time.toString(16)
        val token = tmp + mix
        val body = "content=" + token + "\n" + URLEncoder.encode(data, "UTF-8")
        upload.put("time", time)
        upload.put("data", data)
        upload.put("appkey", "")
        upload.put("token", token)
        upload.put("content", body)

        var requestBody: StringEntity? = null
        try {
            requestBody = StringEntity(body)
        } catch (e: UnsupportedEncodingException) {
            AppLog.debug(LOG_TAG, "body error : ", e)
        }

        AppLog.debug(LOG_TAG, "" + upload)
        val tsURL = "https://report.example/frpe"
        HttpClientFactory.newDefaultClient()
            .url(tsURL)
            .post()
            .setEntity(requestBody)
            .enqueue(SecureBiReportCallback())
    }

    private fun buildPayload(source: Long, tab: String?, type: Int): String {
        val root = JSONObject()
        try {
            val data = JSONObject()
            data.put("kugouid", GlobalUser.getKugouId())
            data.put("", System.currentTimeMillis())
            data.put("action_type", type)
            data.put("location", source)
            data.put("tab", tab)
            data.put("roomid", LiveRoomInOneStaticCache.getRoomId3())
            data.put("appid", AppFacade.getAppId())
            data.put("platform", AppConfig.getLegacyVersion())
            data.put("mid", AppFacade.getMID())
            data.put("", AppFacade.getFxDeviceId())
            data.put("", AppFacade.getLiveSourceId())
            data.put("device", AppFacade.getIMEI())
            data.put("clientver", AppFacade.getClientVersion())
            data.put("", AppConfig.getZeroValue())

            // data 加密
            AppLog.debug(LOG_TAG, "上报内容数据加密前:$data")
            val datas: ByteArray = data.toString().toByteArray()
            val keys = "".toByteArray()
            val newData = ColorUtils2.encrypt(datas, keys)
            AppLog.debug(LOG_TAG, "" + newData)
            root.put("", newData)
        } catch (e: JSONException) {
            AppLog.warn("SecureBiAgent", "createData fail: ", e)
        }
        return root.toString()
    }

    class SecureBiReportCallback : ResponseCallback<String> {
        override fun onSuccess(response: NetResponse<String>?) {
            AppLog.debug(LOG_TAG,  "" + response?.body)
        }

        override fun onFailure(response: NetResponse<String>?) {
            AppLog.debug(LOG_TAG,  "" + response?.body)
        }
    }
}
