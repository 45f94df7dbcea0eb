/*
 * Callbacks for a rank list: show or hide loading, then replace, update one or append Member
 * entries, each flagging whether the own-rank view needs refreshing.
 */
package com.zaltatro.android.kuqun.kuqunchat.hotrank

import com.zaltatro.android.kuqun.contribution.protocol.Member

/**
 * 排行榜响应回调
 */
interface HotRankListener {

    fun showLoading()

    fun hideLoading()

    fun updateMembers(members: List<Member>?, needUpdateMyRankView: Boolean)

    fun updateMember(member: Member?, needUpdateMyRankView: Boolean)

    fun appendMembers(members: List<Member>, needUpdateMyRankView: Boolean)
}
