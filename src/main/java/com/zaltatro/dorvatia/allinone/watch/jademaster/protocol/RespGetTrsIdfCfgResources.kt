/*
 * Plain data holder implementing BaseEntity, carrying ids, limits, two image strings and a list of
 * sessions.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Every field is nullable except percent, which defaults to 0 when omitted; only superSession can
 * be reassigned after construction.
 */
data class RespGetTrsIdfCfgResources(
        val giftId: Long?,
        val ruleId: Long?,
        val baseId: Long?,
        val ifyPerCountLimit: Int?,
        val ifyMaxSecond: Int?,
        val percent: Int = 0,
        val pcLiveMinVersion: Int?,
        val enterLarImg: String?,
        val enterSmlImg: String?,
        val sessionList: ArrayList<SessionEntity>?,
        var superSession: SessionEntity?
) : BaseEntity
