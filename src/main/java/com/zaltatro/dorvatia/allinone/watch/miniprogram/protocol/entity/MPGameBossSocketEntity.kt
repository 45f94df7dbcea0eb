/*
 * Wraps a socket message whose content carries a uri and an optional MPGameBossEntity with the
 * room's changed mini-program info.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * @property rewardRoomChangeInfo 小程序信息改变
 */
class MPGameBossSocketEntity(var content: Content?) : BaseEntity {

    class Content(val uri: String, val rewardRoomChangeInfo: MPGameBossEntity?) : BaseEntity
}
