/*
 * Records an exposure timestamp plus current and total exposed room id lists; the lists are val,
 * so their references stay fixed while their contents remain mutable.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.advertising.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import java.util.ArrayList

/**
 * 虚拟广告房间曝光房间列表实体
 */
class VirtualAdRoomExpoEntity: BaseEntity {
    /**
     * 曝光时间戳
     */
    var expoTimestamp: Long = 0

    /**
     * 当前已曝光房间列表
     */
    val expoRoomList = ArrayList<Long>(0)

    /**
     * 总共已曝光房间列表
     */
    val totalExpoRoomList = ArrayList<Long>(0)

    override fun toString(): String {
        return "VirtualAdRoomExpoEntity(expoTimestamp=$expoTimestamp, expoRoomList=$expoRoomList, totalExpoRoomList=$totalExpoRoomList)"
    }
}
