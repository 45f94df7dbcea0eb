package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

//{
//"activityKey": "LIVEROOM_NO_FORCE_LANDSCAPE", //传输actionType、style、info
//"showType": 1,   //1 toast cancel, 2 dialogCancel,3 dialogConfirm
//"newsContext": "直播框横屏不仅能够看到更多画面内容，还能获得两倍游戏画面，甚至赢取更多游戏道具！暂不需要，朕赢了！立即切换横屏，玩忒刺激！退出直播间，下次进来听我给你讲！", //传输content
//"showTime": 400 //传输的showTime
//"priority": 1 // 优先级 int
//}
data class JoyMenuTipContentEntity(
    val showTime: Long = 0,
    val newsContext: String? = "",
    val showType: Int = 0, val activityKey: String, val priority: Int
) : BaseEntity {

}
