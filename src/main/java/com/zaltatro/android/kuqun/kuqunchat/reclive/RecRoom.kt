/*
 * Holds a room's id, name, image URL and live mode, plus a mutable index and last-update time.
 */
package com.zaltatro.android.kuqun.kuqunchat.reclive

class RecRoom(
        val roomId: Int,
        val name: String,
        val imgUrl: String,
        val liveMode: Int
) {

    var index: Int = 0

    var lastUpdateTime: Long = 0L

    /**
     * Equality and hashCode rest on roomId alone, so rooms differing only in name or index are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RecRoom

        if (roomId != other.roomId) return false

        return true
    }

    override fun hashCode(): Int {
        return roomId
    }

    override fun toString(): String {
        return "RecRoom(roomId=$roomId, name=$name, imgUrl=$imgUrl, liveMode=$liveMode)"
    }

}
