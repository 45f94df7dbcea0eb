/*
 * Mutable data holder for one vote record tied to a multiId and pkId, with tallies, a group number
 * and the user's logo.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class MultiMicVoteEntity(
        var actionId: String?,
        var multiId: String?,
        var pkId: String?,
        var kugouId: Long,
        var userId: Long,
        var addition: String?,
        var total: Long,
        var tickets: Long,
        var time: Long,
        var groups: Int,
        var isSpecialExtraGift: Boolean,
        var specialExtraContent: String?,
        var specialExtraMultiple: Int,
        var userLogo: String?,
        var redGroupsTicketTotal:Long,
        var blueGroupsTicketTotal:Long
): BaseEntity
