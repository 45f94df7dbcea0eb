/*
 * Pairs two nullable rank records, one under starInfo and one under userInfo.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class CastleRankInfo(
    val starInfo: CastleUserInfo?,
    val userInfo: CastleUserInfo?
) : BaseEntity
