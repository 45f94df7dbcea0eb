/*
 * Posts a realtime song status query. The song parameters go out as a JSON body. Through
 * buildParams, the same JSON text is also signed together with the common client fields that form
 * the query string. Headers carry the refreshed pid and a fixed KG-TID. StatusCallback passes the
 * parsed RespSongStatus, or an error, to the optional StatusListener in the same way as the
 * specify request.
 */
package com.zaltatro.ktv.android.songstatus

import android.content.Context

import com.zaltatro.common.network.RequestParams2
import com.zaltatro.common.utils.Md5Encoder
import com.zaltatro.fx.ums.util.DeviceInfoHelper
import com.zaltatro.dto.sing.song.newsongs.RespSongStatus
import com.zaltatro.android.app.helper.access.KuqunSettings
import com.zaltatro.android.kuqun.support.KuqunFacade
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.pro.base.ProtocolCallback
import com.zaltatro.dorvatia.pro.base.ProtocolErrorType
import com.zaltatro.ktv.framework.common.util.SignHelper
import com.zaltatro.yusheng.allinone.YSFacade

import java.util.HashMap

import org.apache.http.Header
import org.apache.http.HttpEntity
import org.apache.http.entity.StringEntity
import org.apache.http.message.BasicHeader
import org.json.JSONException
import org.json.JSONObject

class SongStatusRequest (context: Context) {

    fun requestStatus(hashKey: String?, songId: Int, bitrate: Int, listener: StatusListener?) {
        val params = HashMap<String, Any>()
        // hashKey is sent only when it is non-null; a null hashKey leaves the key out of both the
        // posted body and the signed body string.
        hashKey?.let {
            params["hashKey"] = it
        }
        params["songId"] = songId
        params["bitRate"] = bitrate
        params["checkBuy"] = 0
        params["isAuth"] = 0
        params["fromType"] = 0
        // The query string holds only the common fields and the signature. The song parameters
        // travel in the POST body, and the signature binds them by covering the same JSON text.
        val url = "https://song-api.example/sing7/song/json/v3/get_song_status_realtime_v3.do?${SignHelper.buildQueryString(buildParams(parseMapToJson(params).toString()))}"
        var pid = YSFacade.refresh()
        // A pid of zero or below is sent as the literal "0"; for example, pid -1 gives the header
        // pid=0.
        val headers = arrayOf<Header>(BasicHeader("pid", if (pid > 0) pid.toString() else "0"),BasicHeader("KG-TID", "146"))
        HttpClientFactory.newEncodeClient().setEntity(toEntity(params)).setUrl(url).setHeaders(*headers).post().enqueue(StatusCallback(listener))
    }

    /**
     * Returns a UTF-8 JSON entity of the map, or null after printing the stack trace when building
     * the StringEntity throws.
     */
    fun toEntity(map: HashMap<String, Any>): HttpEntity? {
        val json = parseMapToJson(map).toString()
        try {
            return StringEntity(json, "UTF-8").apply {
                this.setContentType("application/json")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    // 公共参数，signature 为查询串加请求体的签名
    fun buildParams(bodyStr: String): HashMap<String, Any> {
        val paramMap = HashMap<String, Any>()
        paramMap["dfid"] = KuqunFacade.getAccountId()
        paramMap["appid"] = KuqunFacade.getAppVersionCode()
        paramMap["mid"] = KuqunFacade.getSignKey()
        paramMap["uuid"] = KuqunFacade.getAndroidId()
        paramMap["clientver"] = KuqunFacade.getSdkVersion()
        // clienttime is in whole seconds: 12345678 ms becomes 12345.
        paramMap["clienttime"] = System.currentTimeMillis() / 1000
        val androidId = DeviceInfoHelper.getAndroidId(KuqunFacade.getContext())
        if (YSFacade.isLogin()) {
            paramMap["token"] = YSFacade.getToken()
        }
        //创建参数
        paramMap["platform"] = 1
        paramMap["device"] = androidId
        paramMap["channel"] = KuqunFacade.getAppChannel()
        // device2 is the MD5 of the same Android id that is sent as device.
        paramMap["device2"] = Md5Encoder().encode(androidId, "utf-8")
        paramMap["pluginVersion"] = 0
        paramMap["usemkv"] = 1
        paramMap["isteen"] = if (KuqunSettings.isTeenMode()) 1 else 0 // 0:普通模式, 1:青少年模式
        // The query is built before signature is added, so the signature never signs itself;
        // moving the put above this line would change the signed text.
        val queryString = RequestParams2.buildQuery(paramMap)
        if (ErrorLogger.isEnabled()) {
            ErrorLogger.log("dev bodyStr:$bodyStr")
        }
        paramMap["signature"] = RequestParams2.sign("$queryString$bodyStr")
        return paramMap
    }

    /**
     * A JSONException from any put is printed, and the partly filled object is returned instead of
     * failing the request.
     */
    private fun parseMapToJson(map: Map<String, Any?>): JSONObject {
        val o = JSONObject()
        try {
            for ((k, v) in map) {
                o.put(k, v)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return o
    }

    class StatusCallback(private val listener: StatusListener?) :
        NetworkCallbacks.ResponseCallback<RespSongStatus>() {
        override fun onSuccess(o: RespSongStatus?) {
            deliver(o)
        }

        fun deliver(data: RespSongStatus?) {
            listener?.onSuccess(data)
        }

        override fun onFail(code: Int?, errorMsg: String?) {
            // As in the specify callback, a null code means the listener is never told about the
            // failure.
            code?.let { listener?.onError(it, errorMsg, ProtocolErrorType.server) }
        }

        override fun onNetworkError() {
            listener?.onError(100000,
                "当前没有网络,请检查网络设置",
                ProtocolErrorType.network)
        }
    }

    interface StatusListener : ProtocolCallback<RespSongStatus>
}
