package com.zaltatro.dorvatia.allinone.watch.liveroominone.gift.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Socket消息定义
 */
data class GiftFeedBackSocketEvent(
    var popUpWindowsUrl: String?, /** 弹窗地址 **/
    var msgType: Int?, /** 消息类型 **/
    var roomId: Int? /** 房间号 **/
) : BaseEntity
