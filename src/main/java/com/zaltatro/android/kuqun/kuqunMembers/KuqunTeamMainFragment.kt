/*
 * Shows the team main page, built from a member section and a room section that arrive as items
 * through onItemSelected. Two load flags move from 0 (waiting) to 1 (received) or 2 (failed, set
 * in onPositionChanged). Content and the bottom bar appear once both flags reach 1. Room taps and
 * the bottom bar either open a user's family page (liveMode 0) or enter a chat room. Choosing a
 * different room is stored in selectedRoom and posts SourceEvent(2), and the RoomSwitchEvent
 * handler opens that stored room. TimedValue events change teamType, which re-styles the title bar
 * and the adapter.
 */
package com.zaltatro.android.kuqun.kuqunMembers

import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.zaltatro.android.common.delegate.TitleBarDelegate.OnMenuListener
import com.zaltatro.android.kuqun.KuqunNavigationUtils
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtilsCommon
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.adapter.MembersAdapter
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamRankItem
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamRoomRankData
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamRoomRankData.TeamRoomData
import com.zaltatro.android.kuqun.kuqunMembers.event.TimedValue
import com.zaltatro.android.kuqun.kuqunMembers.util.TeamStatistics
import com.zaltatro.android.kuqun.kuqunchat.dialog.MemberOpDialogHelper
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles
import com.zaltatro.android.kuqun.kuqunchat.event.EnterRoomEvent
import com.zaltatro.android.kuqun.kuqunchat.event.RoomSwitchEvent
import com.zaltatro.android.kuqun.kuqunchat.event.SourceEvent
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper
import com.zaltatro.android.kuqun.stat.KuqunStatEvents
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.statistics.dispatch.BiTraceSender
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.yusheng.allinone.adapter.AdapterManager
import de.greenrobot.event.EventBus
import java.util.ArrayList

@PageInfoAnnotation(id = 137485529)
class KuqunTeamMainFragment : KuqunTeamBaseFragment() {

    /**
     * Created in initViews; because it is lateinit, any access before initViews throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: MembersAdapter

    /**
     * Member section state: 0 waiting, 1 received (item type 2), 2 failed (position 2); resetState
     * sets it back to 0.
     */
    private var memberDataLoaded = 0*1

    /**
     * Room section state, with the same values as memberDataLoaded, driven by item type 5 and
     * position 5.
     */
    private var roomDataState = 0

    /**
     * Room tapped in the list that is not the current group; read later by the RoomSwitchEvent
     * handler.
     */
    private var selectedRoom: TeamRoomData? = null

    /**
     * Set when room data arrives; while it is null the bottom bar falls back to the anchor's
     * family page.
     */
    private var currentRoom: TeamRoomData? = null

    override fun getLayoutId(): Int {
        return KuqunResources.LayoutRes.kuqun_team_main_fragment
    }

    override fun getTitle(): String {
        return resources.getString(KuqunResources.StringRes.kuqun_group_members_title)
    }

    override fun getSourceType(): Int {
        return 1
    }

    override fun setupViews() {
        super.setupViews()
        showBottomBarAnimated()
    }

    override fun initViews() {
        super.initViews()
        adapter = MembersAdapter(this, ArrayList<TeamRankItem>())
        adapter.setClickListener(this)
        // A tap is ignored for roomId 0 or when there is no network; a room that is not live opens
        // its user's page instead of a chat.
        adapter.setRoomSelectListener(object : MembersAdapter.RoomSelectListener {
            override fun onRoomSelected(data: TeamRoomData) {
                if (data.roomId == 0) {
                    return
                }
                if (!NetworkUtils.checkNetworkWithToast(requireContext())) {
                    return
                }
                if (data.liveMode == 0) {
                    val userId = data.userId
                    if (userId > 0L) {
                        KuqunNavigationUtils.openFamilyFromActivity(userId, "", "", 0)
                    }
                    return
                }
                val roomId = data.roomId
                val statusManager = GroupStatusManager.getInstance()
                // Tapping the room of the group already held by GroupStatusManager enters it
                // directly, skipping the SourceEvent round trip.
                if (roomId == statusManager.getGroupId()) {
                    enterRoom()
                    return
                }
                if (!KuqunUtilsCommon.isContextReady(requireContext()))
                    return
                // Stored before posting so the RoomSwitchEvent handler finds the room that was
                // tapped.
                selectedRoom = data
                EventBus.getDefault().post(SourceEvent(2))
            }

        })
        // Reapplied in the TimedValue handler whenever teamType changes.
        adapter.setRole(teamType)
        recyclerView.adapter = adapter
    }

    override fun resetState() {
        // Both flags are cleared before the base reset, so content waits again for both sections.
        memberDataLoaded = 0
        roomDataState = 0
        super.resetState()
    }

    override fun onClick(view: View) {
        super.onClick(view)
        val id = view.id
        // Owners open the member dialog for themselves and log a stat event. Admins open join
        // verification with request code 101, but only when both roleInfo and groupInfo are
        // non-null. Other roles do nothing.
        if (id == KuqunResources.IdRes.kuqun_team_header_action) {
            if (KuQunRoles.isGroupOwner(teamType)) {
                openMemberDialog()
                BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent20045)
            } else if (KuQunRoles.isGroupAdmin(teamType)) {
                val manager = KuQunGroupMembersManager.getInstance()
                val roles = manager.roleInfo
                val statusManager = GroupStatusManager.getInstance()
                val info = statusManager.groupInfo
                if (roles != null && info != null) {
                    KuqunNavigationUtils.openJoinVerification(this, info, this, 101, "鱼团首页入口")
                    TeamStatistics.reportRoomSource("鱼团首页入口")
                }

            }
            return
        }
        if (id == KuqunResources.IdRes.kuqun_team_entry) {
            if (!NetworkUtils.checkNetworkWithToast(requireContext())) {
                return
            }
            // The view tag picks the destination: 2 member rank, 3 guide, 4 task list, 5 room
            // rank; a non-Int tag or any other value does nothing.
            val what = view.tag
            if (what !is Int) {
                return
            }
            if (what == 2) {
                startFragment(KuqunTeamMemberRankFragment::class.java, null)
            } else if (what == 3) {
                TeamStatistics.openGuide(this)
            } else if (what == 4) {
                startFragment(KuqunTeamTaskFragment::class.java, null)
            } else if (what == 5) {
                startFragment(KuqunTeamRoomRankFragment::class.java, null)
            }
            return
        }
    }

    override fun onBottomBarClicked() {
        // The same liveMode rule as a room tap: 0 opens the user's page if userId is positive,
        // otherwise the group chat is entered.
        val room = currentRoom
        if (room == null) {
            val statusManager = GroupStatusManager.getInstance()
            val anchorId = statusManager.getAnchorId()
            if (anchorId > 0) {
                KuqunNavigationUtils.openFamilyFromActivity(anchorId, "", "", 0)
            }
            return
        }
        if (room.liveMode == 0) {
            val userId = room.userId
            if (userId > 0) {
                KuqunNavigationUtils.openFamilyFromActivity(userId, "", "", 0)
            }
            return
        }
        enterRoom()
    }

    override fun onItemSelected(teamData: TeamRankItem) {
        // Type 2 is member data and type 5 is room rank data; each marks its section as received.
        // Any other type is only appended.
        when (teamData.getItemType()) {
            2 -> {
                memberDataLoaded = 1
                adapter.addTeamData(teamData)
            }
            5 -> {
                roomDataState = 1
                if (teamData is TeamRoomRankData) {
                    val data = teamData.data
                    if (data != null) {
                        // When no current room is supplied, one is built from local group state:
                        // group id, own image and display name, team name, member count, and rank
                        // 100.
                        var room: TeamRoomData? = data.currentRoom
                        if (room == null) {
                            room = TeamRoomData()
                            val statusManager = GroupStatusManager.getInstance()
                            room.roomId = statusManager.getGroupId()
                            val manager = KuQunGroupMembersManager.getInstance()
                            val member = manager.selfMember
                            if (member != null) {
                                room.img = member.img
                                room.name = KuQunMemberHelper.getDisplayName(member)
                            }
                            val statusManager2 = GroupStatusManager.getInstance()
                            room.namePlate = statusManager2.teamName
                            val manager1 = KuQunGroupMembersManager.getInstance()
                            room.count = manager1.memberCount
                            room.rank = 100
                        }
                        // userId and liveMode are overwritten from GroupStatusManager even for a
                        // supplied room. For example, isNotLive false gives liveMode 1, so the
                        // bottom bar enters the room.
                        val statusManager3 = GroupStatusManager.getInstance()
                        room.userId = statusManager3.getAnchorId()
                        val statusManager4 = GroupStatusManager.getInstance()
                        room.liveMode = if (!statusManager4.isNotLive) 1 else 0
                        memberAdapter?.bindTeamRoom(room, room.rank);
                        // The room row is added ahead of the rank item itself, and currentRoom
                        // keeps it for the bottom bar.
                        adapter.addTeamData(room)
                        currentRoom = room
                    }
                }
                // The item is appended even when data is null, and roomDataState is already 1 at
                // this point.
                adapter.addTeamData(teamData)
            }
            else -> {
                adapter.addTeamData(teamData)
            }
        }
        // Content needs both flags at 1. For example, members at 1 and rooms at 2 (failed) leave
        // the error state in place.
        if (memberDataLoaded == 1 && roomDataState == 1) {
            showContent()
            setBottomBarVisible(true)

            if (KuQunRoles.isGroupAdmin(teamType)) {
                TeamStatistics.reportTeamSource("鱼团首页入口")
            }
        }
    }

    override fun onPositionChanged(position: Int) {
        // Positions 2 and 5 match the item types above; a failure at any other position is ignored
        // here.
        when (position) {
            2 -> {
                memberDataLoaded = 2
                showNetworkError()
            }
            5 -> {
                roomDataState = 2
                showNetworkError()
            }
        }

    }

    private fun showBottomBarAnimated() {
        // Owners and admins get the collect icon and no more button. Others get a more button that
        // opens their own member dialog.
        if (KuQunRoles.isGroupOwner(teamType) || KuQunRoles.isGroupAdmin(teamType)) {
            getTitleDelegate().setCollectVisible(true)
            getTitleDelegate().setMoreVisible(false)
        } else {
            getTitleDelegate().setCollectVisible(false)
            // The more button colour is set only outside the Dorvatia app.
            if (!AppRuntime.isDorvatiaApp()) {
                getTitleDelegate().setMoreColor(KuqunResources.ColorIds.kuqun_title_more_color)
            }
            getTitleDelegate().setMenuListener(object : OnMenuListener {
                override fun onMenuReady(menu: Menu?) {

                }

                override fun onMenuItemClick(item: MenuItem?) {

                }

                override fun onMoreClick(view: View?) {
                    // The role is checked again at click time, because teamType can change after
                    // this listener is installed.
                    if (!KuQunRoles.isGroupOwner(teamType)
                            && !KuQunRoles.isGroupAdmin(teamType)
                    ) {
                        openMemberDialog()
                    }
                }
            })
        }
    }

    /** Goes back into the group this team belongs to, the room held by GroupStatusManager. */
    private fun enterRoom() {
        val statusManager = GroupStatusManager.getInstance()
        KuqunNavigationUtils.openKuqunChat(this, statusManager.getGroupId(), 0, statusManager.getGroupInfo().getName())
    }

    private fun openMemberDialog() {
        // Looks up the current user's member record; nothing is shown if it is not found.
        val member = KuQunMemberHelper.getMember(UserInfoHelper.getUserId())
        if (member != null) {
            val helper = MemberOpDialogHelper(this)
            helper.setMember(member)
            helper.showKickDialog(false)
        }
    }

    fun onEventMainThread(event: TimedValue?) {
        if (event == null)
            return
        // The admin flag is read before teamType is set so a change can be detected. Only a change in
        // admin status reloads both sections.
        val wasAdmin = KuQunRoles.isGroupAdmin(teamType)
        // The event's sequence becomes the new teamType.
        teamType = event.sequence
        showBottomBarAnimated()
        adapter.setRole(teamType)
        if (wasAdmin != KuQunRoles.isGroupAdmin(teamType)) {
            resetState()
        }
    }

    fun onEventMainThread(event: RoomSwitchEvent?) {
        if (event == null)
            return
        val room = selectedRoom
        if (room != null) {
            // Opens the stored room with its own liveMode; nothing happens if no room was
            // selected.
            KuqunNavigationUtils.openKuqunChat(this, room.roomId, room.liveMode, "/鱼团首页")
        }
    }

    fun onEventMainThread(event: EnterRoomEvent?){
        // The event's contents are not read, so any EnterRoomEvent, including null, re-enters the
        // current group.
        enterRoom()
    }

}
