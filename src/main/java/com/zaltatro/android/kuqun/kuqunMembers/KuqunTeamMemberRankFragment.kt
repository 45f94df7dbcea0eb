/*
 * Shows a ranked list of team members, with a countdown until the list closes and a title giving
 * the count against the group's member limit. TeamMemberRankData arriving in onItemSelected drives
 * the states: a null list shows a network error, an empty list shows the empty state, and any
 * other list fills the adapter, starts the countdown and sets up the bottom bar. Each non-content
 * state resets the title to its default. Events then patch the shown list, changing a member's
 * role or removing a member.
 */
package com.zaltatro.android.kuqun.kuqunMembers

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.gift.widget.TimeCountDownView
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.adapter.MemberListAdapter
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamMemberRankData
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamRankItem
import com.zaltatro.android.kuqun.kuqunMembers.util.TeamStatistics
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles
import com.zaltatro.android.kuqun.kuqunchat.event.CountTimeEvent
import com.zaltatro.android.kuqun.kuqunchat.event.MemberEvent
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.common.utils.SystemUtils
import java.util.ArrayList

@PageInfoAnnotation(id = 837486877)
class KuqunTeamMemberRankFragment : KuqunTeamBaseFragment() {

    private lateinit var titleView: TextView
    private lateinit var countDownView: TimeCountDownView
    private lateinit var memberAdapter2: MemberListAdapter

    override fun getLayoutId(): Int {
        return KuqunResources.LayoutRes.kuqun_team_member_rank_fragment
    }

    override fun getTitle(): String {
        return ""
    }

    override fun getSourceType(): Int {
        return 2
    }

    override fun initViews() {
        super.initViews()

        titleView = findViewById(KuqunResources.IdRes.kuqun_team_rank_title) as TextView
        countDownView = findViewById(KuqunResources.IdRes.kuqun_team_rank_count_down) as TimeCountDownView
        // Configured once here; the countdown itself starts on each data load with timeRemain.
        countDownView.setUnitLevel(0)
        countDownView.setSuffix("结榜")

        // Shows the default title until data arrives.
        updateTitle(false, 0)

        memberAdapter2 = MemberListAdapter(this)
        recyclerView.adapter = memberAdapter2
        memberAdapter2.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Stale positions, null entries and member_id 0 are ignored, as is any tap without
                // network.
                if (position < 0 || position >= memberAdapter2.data.size) {
                    return
                }
                val member = memberAdapter2.data[position]
                if (member == null || member.member_id == 0L) {
                    return
                }
                if (!NetworkUtils.checkNetworkWithToast(requireContext())) {
                    return
                }
                KuqunUtils.showMemberCard(this@KuqunTeamMemberRankFragment,
                        KuQunMemberHelper.getMember(member.member_id), false, null, 3)
            }
        })
    }

    override fun isScrollEnabled(): Boolean {
        // True only for members who are neither owner nor admin; onItemSelected uses it to decide
        // whether to show the user's own rank bar.
        return !KuQunRoles.isGroupOwner(teamType) && !KuQunRoles.isGroupAdmin(teamType)
    }

    override fun onBottomBarClicked() {
        //打开成员对话框
        KuqunUtils.showMemberCard(this,
                KuQunMemberHelper.getMember(UserInfoHelper.getUserId()), false, null, 3)
    }

    override fun showLoading() {
        super.showLoading()
        updateTitle(false, 0)
    }

    override fun showNetworkError() {
        super.showNetworkError()
        updateTitle(false, 0)
    }

    override fun showEmpty() {
        super.showEmpty()
        updateTitle(false, 0)
    }

    override fun showContent() {
        super.showContent()
        // The countdown becomes visible only in the content state.
        countDownView.setVisibility(View.VISIBLE)
    }

    override fun onItemSelected(teamData: TeamRankItem) {
        if (teamData is TeamMemberRankData) {
            val data = teamData
            // A null list counts as a failure, unlike an empty list, which shows the empty state.
            if (data.memberList == null) {
                showNetworkError()
                return
            }

            val memberList = data.memberList
            if (memberList != null) {
                if (memberList.isEmpty()) {
                    showEmpty()
                    return
                }
                // Plain members with a currentMember get the bottom bar and a margin sized by list
                // length. Otherwise the bar is hidden and the margin is fixed at 15dp.
                if (isScrollEnabled() && data.currentMember != null) {
                    setBottomBarVisible(true)
                    val currentMember = data.currentMember
                    if (currentMember != null) {
                        memberAdapter?.bindMember(currentMember, currentMember.rank);
                    }
                    adjustListBottomMargin(memberList.size)
                } else {
                    setBottomBarVisible(false)
                    val params = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
                    params.bottomMargin = SystemUtils.dpToPx(15f)
                    recyclerView.layoutParams = params
                }

                countDownView.startCountDown(data.timeRemain.toLong())
                updateTitle(true, memberList.size)

                memberAdapter2.setNewData(memberList)
                showContent()
                scrollRecyclerToTop()
            }
        }
        // Reached after a successful load or for any other item type; the error and empty paths
        // return before this line.
        TeamStatistics.reportRankShow()

    }

    /**
     * A failure at any position shows the error state.
     */
    override fun onPositionChanged(position: Int) {
        showNetworkError()
    }

    private fun updateTitle(networkSuccess: Boolean, selectCount: Int) {
        // For example, a count of 12 and a limit of 50 gives the counted title; a failed load or a
        // limit of 0 or less gives the default text.
        if (networkSuccess) {
            val statusManager = GroupStatusManager.getInstance()
            val info = statusManager.groupInfo
            val memberTopLimit = info.memberTopLimit
            if (memberTopLimit > 0) {
                titleView.text = resources.getString(KuqunResources.StringRes.kuqun_team_rank_title_count,
                        selectCount as Number, memberTopLimit as Number)
                return
            }
        }
        titleView.setText(KuqunResources.StringRes.kuqun_team_rank_title_default)
    }

    fun onEventMainThread(event: CountTimeEvent) {
        if (recyclerView.visibility != View.VISIBLE)
            return

        // Iterates over a copy of the data; the member whose member_id equals event.timestamp
        // takes event.count as its role, and the list is redrawn for each match.
        for (member in ArrayList<KuQunMember>(memberAdapter2.data)) {
            if (member.member_id != event.timestamp)
                continue
            member.role = event.count
            memberAdapter2.notifyDataSetChanged()
        }
    }

    fun onEventMainThread(event: MemberEvent?) {
        // Ignored unless a dialog is showing and the list is visible.
        if (!isDialogShowing || recyclerView.visibility != View.VISIBLE)
            return
        if (event == null || event.member == null)
            return
        val member = event.member
        // The member is removed from a copy. If that empties the list, showEmpty sets the default
        // title, and the line after then sets the counted title with 0 when the limit is positive.
        val list = ArrayList<KuQunMember>(memberAdapter2.data)
        list.remove(member)
        if (list.isEmpty()) {
            showEmpty()
        } else {
            memberAdapter2.setNewData(list)
        }
        updateTitle(true, list.size)
    }

}
