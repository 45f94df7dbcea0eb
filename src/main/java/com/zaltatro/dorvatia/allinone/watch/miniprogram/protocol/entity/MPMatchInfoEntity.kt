/*
 * Describes a mini-program match: its players, ready and match timeouts kept as strings, app id
 * and status code, plus gameId and modelId, which default to empty and zero when not supplied.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * des 匹配信息
 *
 * @property matchStatus 小程序匹配状态
 */
class MPMatchInfoEntity(val playerList: List<MPMatchPlayer>,//玩家列表
                        val readyTimeout: String,
                        val matchTimeout: String,
                        var gameId: String = "",
                        val appId: String,
                        val matchStatus: Int,
                        val modelId: Int = 0

) : BaseEntity {
    class MPMatchPlayer(val userId: String, val userName: String, val userLogo: String) : BaseEntity
}
