/*
 * Holds a linked battle user's stream, mic and glamour data, keyed by user id. Instances can be
 * built from a live seat.
 */
package com.zaltatro.android.kuqun.kuqunchat.acrossbattle.entity

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo

class AcrossBattleLinkInfo(val userId:Long){
    var streamId:String? = null
    var glamour = 0
    var micUserId = 0L
    var micChannelId = ""
    var lastUpdateTime = 0L

    /**
     * Equality and the hash depend only on userId, so sets and maps keep one entry per user even
     * when the stream, mic or glamour values differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AcrossBattleLinkInfo) return false

        if (userId != other.userId) return false

        return true
    }

    override fun hashCode(): Int {
        return userId.hashCode()
    }

    override fun toString(): String {
        return "AcrossBattleLinkInfo(userId=$userId)"
    }

    companion object{
        /**
         * Copies memberId, extraInfo as streamId and seqNo as micUserId; a null or empty
         * micChannelId becomes "". glamour and lastUpdateTime keep their defaults of 0.
         */
        fun fromLiveSeat(liveSeatInfo: KuQunMultiLiveSeatInfo): AcrossBattleLinkInfo {
            val instance = AcrossBattleLinkInfo(liveSeatInfo.memberId).apply {
                streamId = liveSeatInfo.extraInfo
                micUserId = liveSeatInfo.seqNo
                micChannelId = if (liveSeatInfo.micChannelId.isNullOrEmpty()) "" else liveSeatInfo.micChannelId
            }
            return instance
        }

    }
}
