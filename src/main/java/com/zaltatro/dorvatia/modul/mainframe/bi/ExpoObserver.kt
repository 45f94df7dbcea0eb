package com.zaltatro.dorvatia.modul.mainframe.bi

import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.BaseRoomBiExtra

/**
 * Supplies list data and BI parameters to RoomExpoReporter.
 */
interface ExpoObserver<T : CategoryBaseInfo> {

    /**
     * 获取指定位置的房间对象及其曝光位置
     * @param position 房间位置
     * @return 曝光位置与房间对象，可能为空
     */
    fun getRoomAtPosition(position: Int): Pair<Int, T>?

    /**
     * 构建曝光数据额外参数
     * @param categoryRoomInfo 房间对象
     * @param realExpoPosition 曝光时的真实位置
     * @return 额外参数
     */
    fun buildBiExtra(categoryRoomInfo: T, realExpoPosition: Int): BaseRoomBiExtra

    /**
     * 获取默认 cid
     * @return cid
     */
    fun getDefaultCid(): String
}
