/*
 * Holds one heart-beat seat action parsed from a JSON message: an action code with a value and a
 * user id, read through boolean predicates that group the four codes by seat versus mic and by
 * entry versus exit. The codes are 1 leave seat, 2 leave mic, 3 take seat and 4 take mic.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.message

import android.text.TextUtils
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunBaseMsgContent
import org.json.JSONObject

class HeartBeatActionMessage(jsStr: String) : KuqunBaseMsgContent(jsStr) {
    private var action: Int = 0
    private var value: Int = 0
    private var userId: Long = 0

    companion object {
        private var ACTION_ON_SEAT = 3
        private var ACTION_ON_MIC = 4
        private var ACTION_LEAVE_SEAT = 1
        private var ACTION_LEAVE_MIC = 2
    }

    fun getValue(): Int {
        return value
    }

    fun getUserId(): Long {
        return userId
    }

    fun isOnSeatAction(): Boolean {
        // True for codes 3 and 4, so taking the mic also counts as being on the seat.
        return action == ACTION_ON_SEAT || action == ACTION_ON_MIC
    }

    fun isSeatEntry(): Boolean {
        return action == ACTION_ON_SEAT
    }

    fun isSeatExit(): Boolean {
        return action == ACTION_LEAVE_SEAT || action == ACTION_LEAVE_MIC
    }

    fun isLeaveSeat(): Boolean {
        return action == ACTION_LEAVE_SEAT
    }

    /** Taking or leaving the mic: the seat holder is unmuted or muted. */
    fun isMuteAction(): Boolean {
        return action == ACTION_ON_MIC || action == ACTION_LEAVE_MIC
    }

    /** Leaving the mic mutes the seat. */
    fun isMute(): Boolean {
        return action == ACTION_LEAVE_MIC
    }

    /** Taking or leaving the seat itself. */
    fun isSeatAction(): Boolean {
        return action == ACTION_ON_SEAT || action == ACTION_LEAVE_SEAT
    }

    override fun parseJson(contentStr: String?) {
        // Null or empty content leaves action at 0, which matches none of the predicates.
        if (TextUtils.isEmpty(contentStr)) {
            return
        }
        try {
            val contentJson = JSONObject(contentStr)
            // Missing keys fall back to -1 for msgType and 0 for the rest; malformed JSON is only
            // printed, and fields keep whatever values were set before the failure.
            msgType = contentJson.optInt("msgtype", -1)
            action = contentJson.optInt("action", 0)
            value = contentJson.optInt("value", 0)
            userId = contentJson.optLong("userid", 0)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }
}
