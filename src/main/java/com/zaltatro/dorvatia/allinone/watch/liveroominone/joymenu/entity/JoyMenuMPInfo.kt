package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

//"inviteId": 菜单用户邀请ID,
//"appId": "MP appid",
//"callBackInfo": "提供给MP用的参数",
//"kugouId": 用户id,
//"name": "MP name",
//"pic": 图片地址,
//"appLogo": 图标地址,
//"location": 1, // 跳转页面位置
//"content": "MP content",
//"matchId": "matchId code",
//"appMode": 1 // 1 竖屏 2 横屏
//"roomId": 所在直播间房间id
data class JoyMenuMPInfo(
    val inviteId: Long = 0, val appId: String?, val callBackInfo: String?,
    val kugouId: Long = 0L, val pic: String?, val appLogo: String?, val content: String?, val appMode: Int = 0, val roomId: Int = 0, val name: String?, val location: Int, val matchId: String?
) : BaseEntity {
}
