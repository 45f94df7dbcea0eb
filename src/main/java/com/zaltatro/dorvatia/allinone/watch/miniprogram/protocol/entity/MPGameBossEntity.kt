package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * @property starKugouId 主播
 * @property starLogo 主播头像
 * @property appId 小程序ID
 * @property appName 小程序名称
 * @property appLogo 小游戏logo
 * @property playerUserId 观众userId
 * @property playerLogo 第三方用户头像
 * @property playerName 第三方用户昵称
 */
class MPGameBossEntity(
        val bizType: Int,
        val starKugouId: Long,
        val starLogo: String,
        val starName: String,
        val appId: String,
        val appName: String?,
        val appLogo: String?,
        val playerKugouId: Long,
        val playerUserId: Long,
        val playerLogo: String,
        val playerName: String) : BaseEntity {
}
