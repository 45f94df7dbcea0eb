/*
 * Carries one game race notice (title, text, logo, button label and link) and decides whether the
 * current user may see it.
 */
package com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.GameRaceSupport

class GameRaceNotifyChatMsgContent : BaseEntity {
    var kugouId = 0L

    var notifyType = 0

    // 时间
    var time = 0L

    //类型，1 根据用户id指定展示
    var type = 0

    //活动ID
    var raceId = ""

    var title = ""

    //文本信息
    var content = ""

    //logo 链接
    var logo = ""

    //按钮文本
    var btn = ""

    var url = ""

    //是否能显示
    val isCanShow: Boolean
        get() {
            val gKugouId = GlobalUser.getKugouId()
            // All four conditions must hold; a logged-out user (id 0 or below) never matches, even
            // when the notice's kugouId is also 0.
            return GameRaceSupport.isEnabled && type == 1 && gKugouId > 0 && gKugouId == kugouId
        }
}
