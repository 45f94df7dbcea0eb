/*
 * Wraps a single music PK public chat message, defaulting to empty.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class MusicPkPublicChatMsgInfo(
    var chatMsg: String? = ""
) : BaseEntity
