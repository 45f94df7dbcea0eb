/*
 * Holds what one row of the junk message box shows, with the underlying MsgEntity kept alongside.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity

import com.zaltatro.common.msgcenter.entity.MsgEntity
import org.json.JSONObject

data class JunkMsgBoxUIEntity(
    var avatar : String = "",
    var nickName : String = "",
    /**
     * 消息内容
     */
    var msgContent: String = "",
    var date : String = "",
    var msgEntity : MsgEntity? = null
) {

    /**
     * Reads "content" from a JSON string, and optString gives an empty string when that key is
     * missing. Input that cannot be parsed leaves msgContent unchanged.
     */
    fun setMsgContentFromJson(message: String) {
        try {
            val jsonObject = JSONObject(message)
            this.msgContent = jsonObject.optString("content")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
