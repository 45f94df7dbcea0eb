/*
 * Gathers room ids for one id into a comma-joined string that holds no duplicates. A null id is
 * ignored and an empty string is simply replaced. Otherwise the id is appended only if
 * HeadlineJumper.splitIds does not already yield it. For example, if splitIds yields a and b,
 * adding c gives "a,b,c". Any exception leaves roomIds unchanged.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.tracking.HeadlineJumper

class HeadlineExposeEntity : BaseEntity {

    var id: Long = -1

    var roomIds: String = ""

    fun addRoomId(roomId: String?) {
        if (roomId == null) {
            return
        }
        try {
            if (TextUtils.isEmpty(roomIds)) {
                roomIds = roomId
            } else {
                val split = HeadlineJumper.splitIds(roomIds)
                if (split != null && split.isNotEmpty()) {
                    val have = split.any { it == roomId }
                    roomIds = if (have) roomIds else "$roomIds,$roomId"
                } else {
                    roomIds = roomId
                }
            }
        } catch (e: Exception) {
        }
    }
}
