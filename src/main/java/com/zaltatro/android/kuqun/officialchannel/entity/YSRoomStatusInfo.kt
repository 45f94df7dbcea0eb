/*
 * Mutable room status holding an id, a room type and two room ids, all defaulting to zero.
 */
package com.zaltatro.android.kuqun.officialchannel.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YSRoomStatusInfo : BaseEntity {
    var kugouId: Long = 0L


    var roomType: Int = 0

    var liveStarRoomId: Int = 0

    var liveInRoomId: Int = 0

}
