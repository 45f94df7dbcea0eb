package com.zaltatro.dorvatia.allinone.watch.gamereport.constant

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * @ClassName StreamRoomType
 * @Description 直播间类型
 */
// 0:未定义 1:直播间大厅 2:直播间悬浮窗 3:h5游戏 4:小程序
enum class StreamRoomType(val streamRoomType: Int) : BaseEntity {
    undifine(0),   // 未定义
    liveRoom(1),     // 直播间大厅
    liveFloat(2),    // 直播间悬浮窗
    liveH5(3),       // h5游戏
    liveMiniProgram(4),  // 小程序

}
