/*
 * Shows the intimacy page: a header row built from the loaded totals followed by the task data as
 * a second row, and turns task button taps into an analytics event plus a room action.
 * onItemSelected builds the two-type list for TeamTaskMultiAdapter. The adapter sends clicks back
 * through setClickListener, and onClick reads the action type from the button's tag and passes it
 * to handleAction.
 */
package com.zaltatro.android.kuqun.kuqunMembers

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.adapter.TeamTaskMultiAdapter
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamRankItem
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamTaskData
import com.zaltatro.android.kuqun.kuqunMembers.util.TeamStatistics
import com.zaltatro.android.kuqun.kuqunchat.event.BackToRoomEvent
import com.zaltatro.android.kuqun.kuqunchat.event.TaskEvent
import com.zaltatro.android.kuqun.stat.KuqunStatEvents
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.common.statistics.dispatch.BiTraceSender
import com.zaltatro.framework.stats.event.IndexedEvent
import de.greenrobot.event.EventBus

/**
 * 集亲密度页
 */
@PageInfoAnnotation(
    id = 323752766
)
class KuqunTeamTaskFragment : KuqunTeamBaseFragment() {
    private lateinit var mAdapter: TeamTaskMultiAdapter

    override fun getTitle(): String {
        return "集亲密度"
    }

    override fun getLayoutId(): Int {
        return R.layout.kuqun_team_task_fragment
    }

    override fun initViews() {
        // The recycler view, page view and layout manager are assigned here without calling
        // super.initViews, and autoRegisterBus is cleared first.
        autoRegisterBus = false
        recyclerView = requireView().findViewById(R.id.kuqun_team_recycler_view)
        commonPageView = requireView().findViewById(R.id.kuqun_common_page_view)
        recyclerView.layoutManager =
            LinearLayoutManager(this.requireContext(), RecyclerView.VERTICAL, false)
        commonPageView.setRetryListener(this)
        commonPageView.showLoading()

        // Starts with an empty list; onItemSelected replaces it.
        mAdapter = TeamTaskMultiAdapter(this as DelegateFragment, mutableListOf())
        mAdapter.setClickListener(this)
        recyclerView.adapter = mAdapter
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.kuqun_team_task_action) {
            // Only Int tags are dispatched; a task button with any other tag does nothing.
            if (v.tag is Int) {
                handleAction(v.tag as Int)
            }
        }
    }

    /**
     * Overridden with an empty body, so no scroll listener is installed for this page.
     */
    override fun initScrollListener() {}

    override fun onPositionChanged(position: Int) {
        showNetworkError()
    }

    override fun onItemSelected(teamData: TeamRankItem) {
        // Called before the type check, so content is shown even for an item that is not
        // TeamTaskData.
        showContent()
        if (teamData is TeamTaskData) {
            teamData.data?.let {
                val data = mutableListOf<TeamTaskData>()
                // The header row, type 1, gets a fresh Data holding only todayIntimacy,
                // needIntimacy and teamLevel.
                val top = TeamTaskData()
                top.type = 1
                top.data = TeamTaskData.Data()
                top.data?.todayIntimacy = it.todayIntimacy
                top.data?.needIntimacy = it.needIntimacy
                top.data?.teamLevel = it.teamLevel
                data.add(top)

                // With no tasks, only the header built above is shown.
                if (!it.list.isNullOrEmpty()) {
                    // The incoming object itself is relabelled as type 2 and reused as the task
                    // row, so its whole list goes to the adapter.
                    teamData.type = 2
                    data.add(teamData)
                }
                mAdapter.setNewData(data)

                TeamStatistics.reportIntimacyShow()
            }
        }
    }

    /**
     *  任务按钮：先上报，再回到直播间执行对应功能并关闭弹窗，6 打开贡献榜
     */
    private fun handleAction(actionType: Int) {
        if (actionType == 0) return

        // Every action from 2 up is reported with actionType minus one, for example 3 sends "2";
        // this includes values with no branch below, such as 8. Action 1 is neither reported nor
        // handled.
        if (actionType >= 2) {
            BiTraceSender.post(
                IndexedEvent(KuqunStatEvents.statEvent20047)
                .setIntVar1(GroupStatusManager.getInstance().groupId.toString())
                .setIntVar2Alias((actionType - 1).toString())
            )
        }

        when (actionType) {
            2 -> {
                EventBus.getDefault().post(BackToRoomEvent())
                closeRoomPage()
            }
            // Posts the return to the room, then a TaskEvent carrying the same action type, then
            // closes the page.
            3, 4, 5, 7 -> {
                EventBus.getDefault().post(BackToRoomEvent())
                EventBus.getDefault().post(TaskEvent(actionType))
                closeRoomPage()
            }
            6 -> {
                // Action 6 keeps the page open and opens the contribution rank with the group info
                // and all members.
                KuqunUtils.openContributeRank(
                    this as DelegateFragment,
                    GroupStatusManager.getInstance().groupInfo,
                    KuQunGroupMembersManager.getInstance().getAllMembers(), ""
                )
            }
        }
    }

    override fun getSourceType(): Int {
        return 3
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
