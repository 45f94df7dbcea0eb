/*
 * Records a user's star gift counts and send times, and derives from them a first-time flag and
 * the whole seconds since the last send.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * @Description: 用户的小星球数量
 * @Address: com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.UserStarGiftNum
 **/
class UserStarGiftNum(
    val num: Int,
    val lastSendTime: Long,
    val timeStamp: Long,
    val dayNum: Int,
    val dayLimit: Int
) : BaseEntity {
    fun isFirstTime() = num == 0 && lastSendTime == 0L

    /**
     * Read once from the device clock at construction, separately from timeStamp.
     */
    val localTimeStamp: Long = System.currentTimeMillis()

    fun getLastSendGiftDurationSec(): Long {
        // 相减后小于0的数重置为0
        val duration = timeStamp - lastSendTime
        // For example, timeStamp 5500 and lastSendTime 2000 give 3500 ms, which truncates to 3
        // seconds.
        return (if (duration < 0) 0L else duration) / 1000
    }
}
