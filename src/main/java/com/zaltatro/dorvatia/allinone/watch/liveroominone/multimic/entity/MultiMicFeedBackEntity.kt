/*
 * Mutable data holder linking a sending kugouId to a target kugouId within a multiId and
 * channelId.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class MultiMicFeedBackEntity(
        var actionId: String? = "",
        var sendKugouId: Long,
        var kugouId: Long,
        var multiId: String? = "",
        var channelId: String? = "",
        var msg: String? = "",
        var userType: Int,
        var streamType: Int
): BaseEntity
