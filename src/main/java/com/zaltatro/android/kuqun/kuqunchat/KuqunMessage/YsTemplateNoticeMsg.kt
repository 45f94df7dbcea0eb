/*
 * Parses a template notice. After the base class handles its own fields, the raw template is kept
 * and passed to EmojiTagParser together with a map of user entries built from "contents", and the
 * parse result is stored as gift. The raw JSON, the parsed text and the tag ranges are logged only
 * when KgLog logging is enabled.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage

import com.zaltatro.android.kuqun.kuqunchat.heartbeatgift.EmojiTagParser
import com.zaltatro.android.kuqun.kuqunchat.heartbeatgift.HeartbeatGiftLog
import com.zaltatro.common.utils.KgLog
import org.json.JSONException
import org.json.JSONObject

class YsTemplateNoticeMsg(jsStr: String) : KuqunBaseMsgContent(jsStr) {
    var template: String? = null
        private set
    var gift: EmojiTagParser.ParseResult? = null
        private set

    override fun parseJson(jsStr: String?) {
        super.parseJson(jsStr)
        if (jsStr == null) {
            return
        }

        if (KgLog.isLogEnabled()) {
            HeartbeatGiftLog.logDebug(jsStr)
        }
        try {
            val obj = JSONObject(jsStr)
            val tmpl = obj.optString("template")
            template = tmpl
            // Without a contents array, template stays set and gift keeps its previous value.
            val contents = obj.optJSONArray("contents") ?: return
            val numKeyContentMap = mutableMapOf<String, UserContent>()
            for (i in 0 until contents.length()) {
                val c = contents.optJSONObject(i) ?: continue
                val content = UserContent()
                content.kugouId = c.optLong("kugouId")
                content.nickName = c.optString("nickName")
                // Keys are the array index as a string, and non-object entries are skipped without
                // renumbering. For contents [{"nickName":"A"}, 5, {"nickName":"C"}] the map has
                // keys "0" and "2".
                numKeyContentMap[i.toString()] = content
            }

            val parsed = EmojiTagParser.parseEmojiTags(tmpl, numKeyContentMap)
            gift = parsed
            if (KgLog.isLogEnabled()) {
                HeartbeatGiftLog.logDebug(parsed?.text)
                HeartbeatGiftLog.logDebug(parsed?.tagRanges.toString())
            }
        } catch (e: JSONException) {
            // On a JSON error, template may already be set while gift is left unchanged.
            KgLog.ignoreThrowable(e)
            KgLog.logException(e)
        }
    }

    class UserContent {
        var nickName: String? = null
        var kugouId = 0L

        override fun toString(): String {
            return "UserContent(kugouId=$kugouId, nickName=$nickName)"
        }
    }
}
