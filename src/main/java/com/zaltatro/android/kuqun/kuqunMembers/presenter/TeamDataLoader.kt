/*
 * Loads the team-page data for one group through TeamProtocol and hands each successful response
 * to the MemberActionListener through onItemSelected. The loader's type, fixed at construction,
 * decides in onRoleChanged which requests run and whether their lists are cut to SMALL_COUNT for
 * the compact team view. Every request is built with the group id read from GroupStatusManager at
 * that moment, runs on the io scheduler and is delivered on the main thread. A null or
 * unsuccessful response is routed into the same subscriber's onError, which reports a fixed
 * per-request code through onPositionChanged.
 */
package com.zaltatro.android.kuqun.kuqunMembers.presenter

import com.zaltatro.android.common.subscription.SubscriptionManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamMemberRankData
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamPrivilegeData
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamRoomRankData
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamTaskData
import com.zaltatro.android.kuqun.kuqunMembers.protocol.TeamProtocol
import com.zaltatro.android.kuqun.kuqunMembers.listener.MemberActionListener
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.kuqunchat.event.TypeEvent

import de.greenrobot.event.EventBus

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * type is expected to be one of the TYPE_ constants; it picks both which requests run and how
 * their results are reshaped, so one loader serves one screen.
 */
class TeamDataLoader(val teamView: MemberActionListener, val type: Int) {
    private val subscriptions = SubscriptionManager.createInstance()

    companion object {
        const val TYPE_TEAM = 1
        const val TYPE_MEMBERS = 2
        const val TYPE_TASK = 3
        const val TYPE_ROOM = 4
        // Length of the compact lists on the team view: member lists are trimmed or padded to it,
        // privilege and task lists are only trimmed.
        const val SMALL_COUNT = 3
    }

    fun unsubscribe() {
        subscriptions.unsubscribeAll()
    }

    /**
     * For TYPE_TEAM three requests start together: members with SMALL_COUNT, room rank with 10,
     * then privileges for a guest or tasks for a member or manager; a role matching none of these
     * loads neither. The other types start a single request, and a type outside the constants
     * starts nothing.
     */
    fun onRoleChanged(role: Int) {
        when (type) {
            TYPE_TEAM -> {
                loadMembers(SMALL_COUNT)
                loadRoomRank(10)
                when {
                    KuQunRoles.isGuest(role) -> loadPrivileges()
                    KuQunRoles.isMember(role) || KuQunRoles.isManager(role) -> {
                        loadTasks()
                    }
                }
            }
            TYPE_MEMBERS -> {
                loadMembers(0)
            }
            TYPE_TASK -> {
                loadTasks()
            }
            TYPE_ROOM -> {
                loadRoomRank(100)
            }
        }
    }

    /**
     * count goes straight to fetchMemberRank: TYPE_TEAM passes SMALL_COUNT and TYPE_MEMBERS passes
     * 0.
     */
    private fun loadMembers(count: Int) {
        val protocol = TeamProtocol()
        protocol.fetchMemberRank(GroupStatusManager.getInstance().groupId, count)
            .subscribeOn(Schedulers.io())
            .map {
                if (type == TYPE_MEMBERS && it != null && it.isNetSucceed()) {
                    KuQunGroupMembersManager.getInstance().mergeMembers(it.memberList)
                }
                it
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<TeamMemberRankData>() {
                override fun onNext(response: TeamMemberRankData?) {
                    if (response != null && response.isNetSucceed()) {
                        if (type == TYPE_TEAM) {
                            // memberList is asserted non-null here. Example: 5 members become the
                            // first three through subList, 1 member gets two KuQunMember(0L)
                            // appended, and exactly 3 is left untouched, so the team view always
                            // receives three entries.
                            val size = response.memberList!!.size
                            when {
                                size > SMALL_COUNT -> {
                                    response.memberList = response.memberList!!.subList(0, SMALL_COUNT)
                                }
                                size < SMALL_COUNT -> {
                                    // pad with empty members up to SMALL_COUNT
                                    for (i in size until SMALL_COUNT) {
                                        response.memberList!!.add(KuQunMember(0L))
                                    }
                                }
                            }
                        }
                        teamView.onItemSelected(response)
                    } else {
                        // Routing failures into onError lets a bad response and a thrown error
                        // report the same code.
                        onError(null)
                    }
                }

                override fun onError(e: Throwable?) {
                    // Each loader reports its own code: members 2, privileges 3, tasks 4, room
                    // rank 5.
                    teamView.onPositionChanged(2)
                }

                override fun onCompleted() {

                }
            })
    }

    /**
     * count is 10 for the team view and 100 for the room screen.
     */
    private fun loadRoomRank(count: Int) {
        val protocol = TeamProtocol()
        protocol.fetchRoomRank(GroupStatusManager.getInstance().groupId, count)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<TeamRoomRankData>() {
                override fun onNext(response: TeamRoomRankData?) {
                    if (response != null && response.isNetSucceed()) {
                        teamView.onItemSelected(response)
                        // After the response is delivered, the current room's rank is passed to
                        // updateRoomTeamRank; a TypeEvent is posted on EventBus only when that
                        // returns true, and the step is skipped when GroupStatusManager has no
                        // instance or the data or currentRoom is null.
                        if (GroupStatusManager.hasInstance() && response.data != null && response.data!!.currentRoom != null &&
                            GroupStatusManager.getInstance().updateRoomTeamRank(response.data!!.currentRoom!!.rank)
                        ) {
                            EventBus.getDefault().post(TypeEvent.getDefault())
                        }
                    } else {
                        onError(null)
                    }
                }

                override fun onError(e: Throwable?) {
                    teamView.onPositionChanged(5)
                }

                override fun onCompleted() {

                }
            })
    }

    fun loadPrivileges() {
        val protocol = TeamProtocol()
        protocol.fetchPrivilege(GroupStatusManager.getInstance().groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<TeamPrivilegeData>() {
                override fun onNext(response: TeamPrivilegeData?) {
                    if (response != null && response.isNetSucceed()) {
                        // Only the team view trims, and only lists longer than SMALL_COUNT;
                        // shorter lists are passed on as they are, without the padding that
                        // members get.
                        if (type == TYPE_TEAM && response.data != null && response.data!!.list != null && response.data!!.list!!.size > SMALL_COUNT) {
                            response.data!!.list = response.data!!.list!!.subList(0, SMALL_COUNT)
                        }
                        teamView.onItemSelected(response)
                    } else {
                        onError(null)
                    }
                }

                override fun onError(e: Throwable?) {
                    teamView.onPositionChanged(3)
                }

                override fun onCompleted() {

                }
            })
    }

    fun loadTasks() {
        val protocol = TeamProtocol()
        protocol.fetchTasks(GroupStatusManager.getInstance().groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<TeamTaskData>() {
                override fun onNext(response: TeamTaskData?) {
                    if (response != null && response.isNetSucceed()) {
                        // Same trimming rule as loadPrivileges: cut to SMALL_COUNT on the team
                        // view only.
                        if (type == TYPE_TEAM && response.data != null && response.data!!.list != null && response.data!!.list!!.size > SMALL_COUNT) {
                            response.data!!.list = response.data!!.list!!.subList(0, SMALL_COUNT)
                        }
                        teamView.onItemSelected(response)
                    } else {
                        onError(null)
                    }
                }

                override fun onError(e: Throwable?) {
                    teamView.onPositionChanged(4)
                }

                override fun onCompleted() {

                }
            })
    }
}
