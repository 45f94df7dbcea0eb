/*
 * Records when a user was listed and reports expiry more than 60 seconds later; equality compares
 * only userId.
 */
package com.zaltatro.android.kuqun.kuqunchat.roompool

import android.os.SystemClock

data class UserOnlineVoice(private val userId: Long) {
    private val joinTime = SystemClock.elapsedRealtime()
    private val expireTime = joinTime + 60L * 1000L;
    fun isExpired(now: Long): Boolean {
        return now > expireTime
    }
}
