/*
 * Holds one dropped red-packet pendant from the pendant response: its icon and link, timing, level
 * and type, and the tip texts for the user and streamer tasks.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.droppedgift.net

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class DroppedGiftEntity : BaseEntity {

    /**
     * Known biz values: one for a first drop and one for an upgrade drop.
     */
    companion object {
        const val BIZ_TYPE_FIRST_DROP: String = "first"
        const val BIZ_TYPE_UPGRADE_DROP: String = "upgrade"
    }

    // 底部红包图标
    var icon: String? = null
    @JvmField
    var actUrl: String? = null
    // 挂件id
    var pendantId: Long? = 0
    // 场次开始时间
    var startTime: Long? = 0
    // 场次结束时间
    var endTime: Long? = 0
    // 任务过期倒计时
    var taskExpireCountdown: Long? = 0
    /**
     * Like the other nullable numeric fields, this starts at 0 and becomes null only if null is
     * assigned.
     */
    var packetType: Int? = 0

    // 红包等级
    var level: Int? = 0
    var biz: String = ""
    // 红包类型
    var redPacketType: Int? = 1
    /**
     * 用户任务出现提示语
     */
    var userTaskAppearTips: String? = null
    /**
     * 主播任务出现提示语
     */
    var starTaskAppearTips: String? = null
    /**
     * 用户任务过期提示语
     */
    var userTaskExpireTips: String? = null
    /**
     * 主播任务过期提示语
     */
    var starTaskExpireTips: String? = null
    /**
     * 用户任务升级提示语
     */
    var userTaskUpgradeTips: String? = null
    /**
     * 主播任务升级提示语
     */
    var starTaskUpgradeTips: String? = null
}
