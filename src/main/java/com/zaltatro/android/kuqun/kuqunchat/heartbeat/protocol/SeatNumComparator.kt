/*
 * Orders heart-beat selection results by ascending userSeatNum, treating any pair with a null side
 * as equal.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol

/**
 * 座位号比较器
 */
class SeatNumComparator : Comparator<HeartBeatResult.SelectResult?> {
    override fun compare(o1: HeartBeatResult.SelectResult?, o2: HeartBeatResult.SelectResult?): Int {
        return if (o1 != null && o2 != null) {
            o1.userSeatNum - o2.userSeatNum
        } else {
            0
        }
    }
}
