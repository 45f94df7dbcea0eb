package com.zaltatro.dorvatia.allinone.watch.gamereport.constant

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 页面展示渠道（小游戏/h5/小程序）
 */
enum class DurType(val durType: Int) : BaseEntity {
    undifne(0),
    native(1),
    miniProgram(2),      // 小程序
    liveStream(3),       // 生放流
    commonHalfH5(4),     // 常驻H5（半屏）
    commonFullScreenH5(5),   // 常驻H5（全屏）
    customH5(6),          // 自定义H5
    customGiftGameH5(7)   // 自定义互动礼物玩法H5
}
