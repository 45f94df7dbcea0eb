/*
 * Shows the weekly room ranking with a countdown to when the board closes, and sends taps to a
 * profile page, back to the current room, or into another room. onItemSelected fills the adapter,
 * starts the countdown and stores currentRoom, which onBottomBarClicked reads. An item click does
 * not enter a room directly: it stores selectedRoom and posts SourceEvent(2). When a
 * SwitchRoomEvent reaches onEventMainThread, the stored room is opened, so a click must come
 * before that event.
 */
package com.zaltatro.android.kuqun.kuqunMembers

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunNavigationUtils
import com.zaltatro.android.kuqun.KuqunUtilsCommon
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.gift.widget.TimeCountDownView
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.adapter.RoomRankAdapter
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamRankItem
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamRoomRankData
import com.zaltatro.android.kuqun.kuqunMembers.util.TeamStatistics
import com.zaltatro.android.kuqun.kuqunchat.event.BackToRoomEvent
import com.zaltatro.android.kuqun.kuqunchat.event.SourceEvent
import com.zaltatro.android.kuqun.kuqunchat.event.SwitchRoomEvent
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.common.utils.SystemUtils
import de.greenrobot.event.EventBus

/**
 * 鱼团周榜
 */
@PageInfoAnnotation(id = 587487336)
class KuqunTeamRoomRankFragment : KuqunTeamBaseFragment() {
    private lateinit var mAdapter: RoomRankAdapter
    private lateinit var mCountDownView: TimeCountDownView

    /**
     * Current group's room from the last loaded data; null hides the bottom bar and makes
     * onBottomBarClicked open the anchor's page instead.
     */
    private var currentRoom: TeamRoomRankData.TeamRoomData? = null

    /**
     * Written only by an item click and read only when a SwitchRoomEvent arrives; it keeps the
     * last tapped room until replaced.
     */
    private var selectedRoom: TeamRoomRankData.TeamRoomData? = null

    override fun getTitle(): String {
        return ""
    }

    override fun getLayoutId(): Int {
        return R.layout.kuqun_team_room_rank_fragment
    }

    override fun initViews() {
        super.initViews()
        requireView().findViewById<TextView>(R.id.kuqun_team_rank_title).setText(R.string.kuqun_team_rank_countdown_title)

        mCountDownView = requireView().findViewById(R.id.kuqun_team_rank_count_down)
        mCountDownView.setUnitLevel(0)
        mCountDownView.setSuffix("结榜")

        mAdapter = RoomRankAdapter(this as DelegateFragment)
        recyclerView.adapter = mAdapter

        // Checks run in order: position bounds, null item, roomId 0, network, then liveMode 0,
        // which opens the user's page (only if userId > 0) instead of a room.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (position < 0 || position >= mAdapter.data.size) return@setOnItemClickListener
            val room = mAdapter.data[position] ?: return@setOnItemClickListener
            if (room.roomId == 0) return@setOnItemClickListener
            if (!NetworkUtils.checkNetwork(requireContext())) return@setOnItemClickListener
            if (room.liveMode == 0) {
                if (room.userId > 0) {
                    KuqunNavigationUtils.openFamilyFromActivity(room.userId, "", "", 0)
                }
                return@setOnItemClickListener
            }
            //房间号等于当前房间 直接关闭弹窗，返回群聊
            if (room.roomId == GroupStatusManager.getInstance().groupId) {
                EventBus.getDefault().post(BackToRoomEvent())
                closeRoomPage()
                return@setOnItemClickListener
            }
            if (!KuqunUtilsCommon.isContextReady(requireContext())) return@setOnItemClickListener

            // The room is only remembered here; it is entered later in onEventMainThread, after
            // SourceEvent(2) is posted.
            selectedRoom = room
            EventBus.getDefault().post(SourceEvent(2))
        }
    }

    /**
     * 没有当前房间时打开主播页；普通模式打开用户页；否则关闭弹窗回到当前房间
     */
    override fun onBottomBarClicked() {
        if (currentRoom == null) {
            val anchorId: Long = GroupStatusManager.getInstance().getAnchorId()
            // An anchor id of 0 or less opens nothing.
            if (anchorId > 0) {
                KuqunNavigationUtils.openFamilyFromActivity(anchorId, "", "", 0)
            }
            return
        }

        currentRoom?.let {
            if (it.liveMode == 0) {
                if (it.userId > 0) {
                    KuqunNavigationUtils.openFamilyFromActivity(it.userId, "", "", 0)
                }
                return
            }
            EventBus.getDefault().post(BackToRoomEvent())
            closeRoomPage()
        }
    }

    override fun showContent() {
        super.showContent()
        scrollRecyclerToTop()
        mCountDownView.visibility = View.VISIBLE
    }

    /**
     * Any position change shows the network error state; content returns only through
     * onItemSelected.
     */
    override fun onPositionChanged(position: Int) {
        showNetworkError()
    }

    override fun onItemSelected(teamData: TeamRankItem) {
        if (teamData is TeamRoomRankData) {
            teamData.data?.let {
                // The countdown starts before the emptiness check, so it also runs when the list
                // is empty.
                mCountDownView.startCountDown(it.timeRemain.toLong())

                val list = it.list
                // An empty or null list shows the empty state and returns early, skipping the
                // currentRoom update, showContent and the show report.
                if (list.isNullOrEmpty()) {
                    showEmpty()
                    return@onItemSelected
                }
                // With no current room the bottom bar is hidden and the list gets a fixed 15dp
                // bottom margin; otherwise the margin comes from adjustListBottomMargin with the
                // list size.
                if (it.currentRoom == null) {
                    setBottomBarVisible(false)
                    val layoutParams = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.bottomMargin = SystemUtils.dipToPx(15f)
                    recyclerView.layoutParams = layoutParams
                } else {
                    setBottomBarVisible(true)
                    it.currentRoom?.let { room ->
                        memberAdapter?.bindTeamRoom(room, room.rank)
                    }
                    adjustListBottomMargin(list.size)
                }
                // Assigned in both branches, so a load without a current room clears the previous
                // one.
                currentRoom = it.currentRoom
                mAdapter.setNewData(list)
            }
        }
        // Items that are not TeamRoomRankData, or have null data, still reach showContent with the
        // adapter's earlier data.
        showContent()

        TeamStatistics.reportRankShow()
    }

    /**
     * 进入选中的直播间
     */
    private fun enterRoom(room: TeamRoomRankData.TeamRoomData?) {
        room?: return
        KuqunNavigationUtils.openKuqunChat(this, room.roomId, room.liveMode, "/鱼团周榜")
    }

    /**
     * EventBus calls methods with this name on the main thread; a null event or a null
     * selectedRoom does nothing.
     */
    fun onEventMainThread(event: SwitchRoomEvent?) {
        event ?: return
        enterRoom(selectedRoom)
    }

    override fun getSourceType(): Int {
        return 4
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
