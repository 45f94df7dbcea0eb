/*
 * Parses a battle push message. The top-level "type", "groupid" and "gameid" are read first, then
 * one "info" object whose fields depend on the type. Type 1 turns info into a seat list through
 * parseSeats, type 2 reads a seat, type 3 reads a seat and mute state, and type 4 reads glamour.
 * Fields the current type does not use keep their defaults (0, false or null). The properties are
 * read-only from outside, so parseJson is the only place that fills them; it is presumably called
 * by the base class with the constructor string. parseSeats is also exposed statically, so other
 * code can decode arrays of seat objects into KuQunMultiLiveSeatInfo with a given state.
 */
package com.zaltatro.android.kuqun.kuqunchat.acrossbattle.json

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunBaseMsgContent
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo
import com.zaltatro.common.utils.KgLog
import org.json.JSONArray
import org.json.JSONObject

/*
 Message types carried in "type", with their "info" object:
 1 - seat info: one seat entry ("userid", "nickname", "img", "gender", "glamour", "seat", "streamid", ...)
 2 - mic info update: "seat", "userid"
 3 - mic mute: "mute" (2 means muted), "seat", "userid"
 4 - glamour update: "glamour", "userid"
 */
 class AcrossBattleMessage(jsStr: String) : KuqunBaseMsgContent(jsStr) {
    var typeMessage = 0
        private set
    var groupId = 0
        private set
    var gameIds: String? = null
        private set
    var userId: Long = 0
        private set
    var seats: List<KuQunMultiLiveSeatInfo>? = null
        private set
    var seat = 0
        private set
    var isMute = false
        private set
    var glamour = 0
        private set

     override fun parseJson(json: String?) {
         // The JSONObject is built outside the try, so malformed text throws to the caller. Errors
         // inside the try are swallowed and logged, which leaves whatever fields were already set.
         val jsonObject = JSONObject(json)
         try {
             typeMessage = jsonObject.optInt("type")
             groupId = jsonObject.optInt("groupid")
             gameIds = jsonObject.optString("gameid", "")
             // Without an "info" object only type, groupId and gameIds are filled; userId, seats
             // and the rest stay at their defaults.
             val info = jsonObject.optJSONObject("info") ?: return
             userId = info.optLong("userid")
             when (typeMessage) {
                 // The single info object is wrapped in a one-element array so parseSeats can be
                 // reused; groupId is passed as the seat state, so a valid entry yields a list of
                 // exactly one seat.
                 1 -> {
                     val seats: MutableList<KuQunMultiLiveSeatInfo> = ArrayList()
                     val seatArray = JSONArray()
                     seatArray.put(info)
                     parseSeats(seatArray, seats, groupId)
                     this.seats = seats
                 }
                 2 -> {
                     seat = info.optInt("seat")
                 }
                 3 -> {
                     seat = info.optInt("seat")
                     // Only mute value 2 counts as muted; any other value, or a missing key, gives
                     // false.
                     isMute = info.optInt("mute") == 2
                 }
                 4 -> {
                     glamour = info.optInt("glamour")
                 }
             }
         } catch (e: Exception) {
             KgLog.ignoreThrowable(e)
         }
     }

     companion object{
         @JvmStatic
         fun parseSeats(infoArray: JSONArray, infoList: MutableList<KuQunMultiLiveSeatInfo>, state: Int) {
             val len = infoArray.length()
             if (len == 0) {
                 return
             }
             for (i in 0 until len) {
                 val json = infoArray.optJSONObject(i)
                 if (json != null) {
                     val liveSeatInfo = KuQunMultiLiveSeatInfo()
                     val userId = json.optLong("userid")
                     if(userId <= 0){
                         liveSeatInfo.updateMember(userId,null)
                     }else{
                         val member = KuQunMember(userId).apply {
                             nick_name = json.optString("nickname")
                             img = json.optString("img")
                             gender = json.optInt("gender")
                         }
                         liveSeatInfo.updateMember(userId,member)
                     }
                     liveSeatInfo.glamour = json.optInt("glamour")
                     liveSeatInfo.state = state
                     liveSeatInfo.rank = json.optInt("seat")
                     liveSeatInfo.extraInfo = json.optString("streamid")
                     liveSeatInfo.isQuiet = json.optInt("mute") == 2
                     liveSeatInfo.seqNo = json.optLong("micUserId")
                     liveSeatInfo.micChannelId = json.optString("micChannelId","")
                     infoList.add(liveSeatInfo)
                 }
             }
         }
     }
}
