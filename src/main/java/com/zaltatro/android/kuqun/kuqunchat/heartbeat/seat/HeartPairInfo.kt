/*
 * Holds one member of a heart pair: the user id fixes identity, while seat number and score can
 * change, and updateScore only ever raises the score.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.seat

/**
 * @Description: 心动情侣组合的实体
 */

class HeartPairInfo(
    private val userId: Long,
) {

    // 麦位号
    var seatIndex = 0
    var score = 0


    /**
     *
     * 更新分数
     * 1.如果userId不同，直接返回false
     * 2.如果分数递增，更新分数，返回true，否则返回false
     **/
    fun updateScore(userId: Long, score: Int): Boolean {
        // With score 10, a call for the same user with 8 returns false and keeps 10; a call with
        // 12 stores 12.
        if (isSameUser(userId) && score > this.score) {
            this.score = score
            return true
        }
        return false
    }

    fun isSameUser(userId: Long): Boolean {
        return this.userId == userId
    }

    /**
     * Equality and hash use only userId, ignoring seat and score.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeartPairInfo) return false

        if (userId != other.userId) return false

        return true
    }

    override fun hashCode(): Int {
        return userId.hashCode()
    }

    override fun toString(): String {
        return "HeartPairInfo(userId=$userId)"
    }
}
