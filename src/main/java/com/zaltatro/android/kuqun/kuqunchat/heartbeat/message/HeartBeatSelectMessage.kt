/*
 * Parses a heart-beat selection message into a map from each choosing user's id to the id that
 * user chose, read from the select_result array; the map stays null until parsing reaches it.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.message

import android.text.TextUtils
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunBaseMsgContent
import org.json.JSONObject

/**
 * <pre>
 * 选择结果信息
 * </pre>
 */

class HeartBeatSelectMessage(jsStr: String) : KuqunBaseMsgContent(jsStr) {

    private var selectMap: HashMap<Long, Long>? = null

    //map的key：用户id；value：被选择的用户id
    fun getSelectMap(): HashMap<Long, Long>? {
        return selectMap
    }

    override fun parseJson(contentStr: String?) {
        if (TextUtils.isEmpty(contentStr)) {
            return
        }
        try {
            val contentJson = JSONObject(contentStr)
            msgType = contentJson.optInt("msgtype", -1)
            val selectArray = contentJson.optJSONArray("select_result")
            // A fresh map replaces any earlier one, so a later parse discards old selections; an
            // absent or empty array yields an empty, non-null map.
            selectMap = HashMap()
            selectMap!!.clear()
            if (selectArray != null && selectArray.length() > 0) {
                var len = selectArray.length()
                for (index in 0 until len) {
                    val itemJson = selectArray.optJSONObject(index)
                    val senderId = itemJson.optLong("user_id")
                    val selectId = itemJson.optLong("target_user_id")
                    // A repeated user_id overwrites the earlier entry, and a missing id reads as
                    // 0.
                    selectMap!![senderId] = selectId
                }
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
