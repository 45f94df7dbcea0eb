/*
 * Maps each preload trigger to the type string that tags preload info on the server side.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity

/**
 * des 后台查询的预加载信息的类型
 */
enum class MPPreloadConfig(val type: String) {
    LAUNCH_APP_MP("launchApp"),//开播预加载小程序
    ENTER_ROOM_MP("enterRoom"),//观众进房间预加载数据
    STAR_OPEN_MP("anchorOpenMiniapp"),//主播打开小程序Tab按钮预加载数据
    H5_START_MP("startMiniAppGame")//H5一起玩主播创建游戏前预加载数据
}
