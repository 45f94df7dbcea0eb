package com.zaltatro.dorvatia.allinone.watch.castlepk.entity

import android.os.SystemClock

/**
 * 发送记录
 */
class CastleSendRecord(
    val msgId: String,
    val sendType: CastleSendType
) {

    /**
     * 发送时间戳
     */
    val timestamp: Long = SystemClock.elapsedRealtime()
}
