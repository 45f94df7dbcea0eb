/*
 * Message content for a notice that carries a url, title, tip, roomId, kugouId and type, converted
 * to and from JSON with org.json. parseJson fills the fields from a JSON string and toJsonString
 * writes them back out. The companion create builds an outgoing notice from values supplied in
 * code.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage

import android.text.TextUtils
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.util.UrlUtil
import org.json.JSONException
import org.json.JSONObject

class YsChannelNoticeMsg(jsStr: String) : KuqunBaseMsgContent(jsStr) {
    var url: String? = null
    var title: String? = null
    var tip: String? = null
    var roomId = 0
    var liveStarRoomId = 0
        private set
    var kugouId = 0L
    var type = 0
    private var msgId: Long = 0
    private var status = 0

    override fun toJsonString(): String {
        val `object` = JSONObject()
        try {
            // JSONObject.put with a null value drops the key, so a null url, title or tip is
            // simply absent from the output.
            `object`.put("msgtype", msgType)
            `object`.put("url", url)
            `object`.put("title", title)
            `object`.put("tip", tip)
            `object`.put("roomId", roomId)
            `object`.put("kugouId", kugouId)
            `object`.put("type", type)
        } catch (e: JSONException) {
            KgLog.ignoreThrowable(e)
        }
        return `object`.toString()
    }

    override fun parseJson(jsStr: String?) {
        // Null or empty input keeps every current value.
        if (TextUtils.isEmpty(jsStr)) return
        try {
            val `object` = JSONObject(jsStr)
            // A missing msgtype becomes -1. Missing strings become empty strings rather than null,
            // and missing numbers become 0.
            msgType = `object`.optInt("msgtype", -1)
            url = `object`.optString("url")
            title = `object`.optString("title")
            tip = `object`.optString("tip")
            roomId = `object`.optInt("roomId")
            kugouId = `object`.optLong("kugouId")
            type = `object`.optInt("type")
            msgId = `object`.optLong("msgid")
        } catch (e: JSONException) {
            KgLog.ignoreThrowable(e)
        }
    }

    override fun toString(): String {
        return "YSChannelNoticeMsg(msgId=$msgId, url=$url, title=$title, tip=$tip, roomId=$roomId, liveStarRoomId=$liveStarRoomId, kugouId=$kugouId, type=$type, status=$status)"
    }

    companion object YsChannelNoticeFactory {
        fun create(roomId: Int, kugouId: Long, title: String?, url: String?): YsChannelNoticeMsg {
            // The message is built from an empty string and then filled field by field. tip and
            // type keep their defaults, and url is passed through UrlUtil.normalize.
            val msg = YsChannelNoticeMsg("")
            msg.roomId = roomId
            msg.kugouId = kugouId
            msg.title = title
            msg.url = UrlUtil.normalize(url)
            return msg
        }
    }
}
