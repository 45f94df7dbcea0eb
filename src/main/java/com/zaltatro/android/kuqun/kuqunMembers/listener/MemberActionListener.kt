/*
 * Callbacks for a changed position and for a selected team rank item.
 */
package com.zaltatro.android.kuqun.kuqunMembers.listener

import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamRankItem

interface MemberActionListener {

    fun onPositionChanged(position: Int)

    fun onItemSelected(teamRankItem: TeamRankItem)
}
