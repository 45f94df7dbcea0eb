package com.zaltatro.android.kuqun.common.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class RoomIdQueryEntity:BaseEntity {
    var roomId:Int = 0
    var groupId:Int = 0
}
