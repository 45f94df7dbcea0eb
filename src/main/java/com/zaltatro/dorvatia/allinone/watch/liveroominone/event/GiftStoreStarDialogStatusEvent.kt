package com.zaltatro.dorvatia.allinone.watch.liveroominone.event

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * ClassName: GiftStoreStarDialogStatusEvent
 * Description: 打开礼物素材夺星弹窗Event
 */
class GiftStoreStarDialogStatusEvent(
    val isShowing: Boolean?
) : BaseEntity
