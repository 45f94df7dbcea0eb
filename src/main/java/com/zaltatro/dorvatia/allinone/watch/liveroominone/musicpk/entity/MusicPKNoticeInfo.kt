/*
 * Mutable BaseEntity holder for a notice: a nested question, user and picture fields, ids, chat
 * text and a server time.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Only questionInfo defaults to null; the nullable strings start as empty strings.
 */
data class MusicPKNoticeInfo(
    var questionInfo: MusicPKQuestionSimple? = null,
    var nickName: String? = "",
    var userLogo: String? = "",
    var desc: String? = "",
    var picUrl: String? = "",
    var starKugouId: Long = 0L,
    var roundId: String? = "",
    var chatMsg: String? = "",
    var serverTime: Long = 0L
) : BaseEntity
