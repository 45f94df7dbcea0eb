/*
 * Plain holder for one battle seat's user, mute label and seat number, identified by user.
 */
package com.zaltatro.android.kuqun.kuqunchat.acrossbattle.entity

class AcrossBattleSeatInfo(
        var userId:Long = 0
){
    var muteLabel:Int = 1
    var seatNum:Int = 0

    override fun toString(): String {
        return "AcrossBattleSeatInfo(userId=$userId, muteLabel=$muteLabel, seatNum=$seatNum)"
    }

    /**
     * Only userId takes part, so two seats held by the same user compare equal even with different
     * seatNum or muteLabel.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AcrossBattleSeatInfo) return false

        if (userId != other.userId) return false

        return true
    }

    override fun hashCode(): Int {
        return userId.hashCode()
    }


}
