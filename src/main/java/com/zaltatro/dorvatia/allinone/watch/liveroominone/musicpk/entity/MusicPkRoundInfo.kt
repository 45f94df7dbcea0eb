/*
 * Holds one music PK round's state, from status, questions and answer to settlement, blood entries
 * and user selection, and finds a blood entry by user id.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 音乐pk 回合数据信息
 */
data class MusicPkRoundInfo(
        var roundStatus: MusicPkRoundStatus? = null,//回合状态
        var questionList: List<MusicPKQuestionSimple>? = null, //问题列表.问题中的简单信息。
        var currentQuestion: MusicPKQuestion? = null,   // 问题
        var musicPKAnswerVO: MusicPKAnswer? = null,         // 答案
        var settlementInfo: MusicPkSettlementInfo? = null,           // 结算数据
        var pkVersion: Int? = null,                    // pk的版本
        var bloodInfos: List<MusicPKBloodInfo>,
        var userSelectInfoVO: UserSelectInfoVO? = null
) : BaseEntity {

    /**
     * Scans bloodInfos in order and returns the first entry whose kugouId equals id, or null when
     * none matches.
     */
    fun getBloodByKgId(id: Long?): MusicPKBloodInfo? {
        if (bloodInfos == null) return null
        // A null id becomes 0, which the positive check below rejects, so null, zero or negative
        // ids return null.
        val uid = id ?: 0L
        for (p in bloodInfos) {
            if (uid > 0 && uid == p.kugouId) return p
        }
        return null
    }

}
