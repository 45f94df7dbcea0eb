/*
 * Gson-mapped description of the rival side in a battle, using the JSON keys named in the
 * SerializedName annotations. It holds the room id, a flag, this side's mic seat numbers, the
 * rival players and the rival mic states. Each RivalPlayerInfo can be turned into a
 * KuQunMultiLiveSeatInfo for the seat view. RivalPlayerInfo is identified by user id and RivalMike
 * by seat number.
 */
package com.zaltatro.android.kuqun.kuqunchat.acrossbattle.entity

import com.google.gson.annotations.SerializedName
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class RivalBattleInfo : BaseEntity {
    @SerializedName("groupid")
    var roomId: Int = 0
    @SerializedName("flag")
    var flag: Int = 0
    @SerializedName("self_mike_num")
    var selfMike: List<Int>? = null
    @SerializedName("info")
    var rivalPlayerInfo: List<RivalPlayerInfo>? = null
    @SerializedName("mike")
    var rivalMike: List<RivalMike>? = null

    /**
     * All fields except seat are private, so outside code reads a player only through
     * toLiveSeatInfo or the seat getter.
     */
    class RivalPlayerInfo{
        @SerializedName("nickname")
        private var nickName: String? = null
        @SerializedName("img")
        private var imgUrl: String? = null
        @SerializedName("gender")
        private var gender: Int = 0
        @SerializedName("seat")
        var seat: Int = 0
            private set
        @SerializedName("mute")
        private var mute: Int = 0
        @SerializedName("glamour")
        private var glamour: Int = 0
        @SerializedName("userid")
        private var userId: Long = 0
        @SerializedName("streamid")
        private var streamId: String? = null
        @SerializedName("micUserId")
        private var micUserId: Long = 0
        @SerializedName("micChannelId")
        private var micChannelId: String? = null

        /**
         * A positive userId builds a KuQunMember with the image, nickname and gender; any other id
         * clears the seat with updateMember(0, null). mute equal to 2 marks the seat quiet,
         * streamId goes to extraInfo and seat to rank. state is not set here, unlike in
         * AcrossBattleMessage.parseSeats. For example, userId 0, seat 3 and mute 2 give an empty,
         * quiet seat at rank 3.
         */
        fun toLiveSeatInfo(): KuQunMultiLiveSeatInfo {
            val liveSeatInfo = KuQunMultiLiveSeatInfo()
            if(userId > 0){
                val member = KuQunMember(userId).apply {
                    img = imgUrl
                    nick_name = nickName
                    gender = this@RivalPlayerInfo.gender
                }
                liveSeatInfo.updateMember(userId,member)
            }else{
                liveSeatInfo.updateMember(0,null)
            }
            liveSeatInfo.glamour = glamour
            liveSeatInfo.extraInfo = streamId
            liveSeatInfo.rank = seat
            liveSeatInfo.isQuiet = mute == 2
            liveSeatInfo.seqNo = micUserId
            liveSeatInfo.micChannelId = micChannelId
            return liveSeatInfo
        }

        /**
         * Compared by userId only, so all empty seats, whose userId is 0, are equal to one
         * another.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RivalPlayerInfo) return false

            if (userId != other.userId) return false

            return true
        }

        override fun hashCode(): Int {
            return userId.hashCode()
        }


        override fun toString(): String {
            return "RivalPlayerInfo(userId=$userId)"
        }
    }

    /**
     * Mic state of one rival seat, where the values are only set during deserialisation.
     */
    class RivalMike{
        @SerializedName("seat")
        var seat: Int = 0
            private set
        @SerializedName("mute")
        var mute: Int = 0
            private set

        /**
         * Identity is the seat number alone; hashCode returns seat directly, which agrees with
         * this equality.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RivalMike) return false

            if (seat != other.seat) return false

            return true
        }

        override fun hashCode(): Int {
            return seat
        }

        override fun toString(): String {
            return "RivalMike(seat=$seat)"
        }


    }
}
