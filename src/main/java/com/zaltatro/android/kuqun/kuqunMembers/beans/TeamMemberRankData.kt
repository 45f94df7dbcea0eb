/*
 * Member-rank result shown in the team rank list as item type 2, with a fixed title, an empty
 * more-label, member count, remaining time, the member list and the current member.
 */
package com.zaltatro.android.kuqun.kuqunMembers.beans

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult

class TeamMemberRankData : KuqunNetResult(), TeamRankItem {
    var memberCount: Int = 0 //群员数

    var timeRemain: Int = 0 //剩余时间


    var memberList: MutableList<KuQunMember>? = null

    var currentMember: KuQunMember? = null


    override fun hasData(): Boolean {
        return !memberList.isNullOrEmpty()
    }

    /**
     * A successful response with an empty member list still succeeds here, while hasData stays
     * false.
     */
    override fun isNetSucceed(): Boolean {
        return super.isNetSucceed() && memberList != null
    }

    override fun getItemType(): Int {
        return 2
    }

    override fun getMoreLabel(): String {
        return ""
    }

    override fun getTitle(): String {
        return "成员榜"
    }
}
