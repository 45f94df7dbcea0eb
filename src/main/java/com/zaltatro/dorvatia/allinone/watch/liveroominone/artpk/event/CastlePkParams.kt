/*
 * Holds one bundle of nullable values as a data class, so equals, copy and toString cover every
 * constructor field. Fields declared var can be reassigned after construction, while the val
 * fields stay fixed.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class CastlePkParams(
    val showFullScreenBtn: Boolean?,
    val restoreVideo: Boolean?,
    val roomId: Long?,
    val gameName: String?,
    val isMaster: Int?,

    val miniAppId: String?,
    val subTitle: String?,
    /**
     * 指令动作
     */
    var action: String?,

    /**
     * 文本内容标题
     */
    var title: String?,

    /**
     * 是否展示
     */
    var show: Boolean?,

    /**
     * 文本内容
     */
    var content: String?,

    /**
     * 目标用户酷狗ID
     */
    var toKugouId: String?,

    /**
     * 游戏状态
     */
    var status: Int?,
    /**
     * 是否展示页面
     */
    var display: Int?,
    /**
     * 是否隐藏免费连麦按钮
     */
    var isHiddenFreeLinkMic: Int?,
    /**
     * 玩法类型
     */
    var gamePlayType: Int?,
    /**
     * 目标宽
     */
    var ratioMpWidth: Int?,

    /**
     * 目标高
     */
    var ratioMpHeight: Int?,

    var heartbeatId: String?,

    var order: String?,

    /**
     * 消息id
     */
    val msgId: String?,

    ) : BaseEntity {
    /**
     * Returns true only when isMaster is exactly 1. A null, 0 or any other number gives false, so
     * callers need no separate null check.
     */
    fun isCastleMaster(): Boolean {
        return isMaster != null && isMaster == 1
    }
}
