/*
 * Assembles exactly three live rooms to recommend, preferring groups the user follows and topping
 * up from a classify tab listing. loadRecRooms runs both blocking requests on an IO thread and
 * delivers the list on the main thread. It calls the action only when three rooms were found, and
 * errors are only logged. The returned Subscription lets the caller cancel delivery.
 */
package com.zaltatro.android.kuqun.kuqunchat.reclive

import com.zaltatro.android.kuqun.follow.list.FollowListProtocol
import com.zaltatro.android.kuqun.main.entity.ClassifyTabRequestInfo
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyListEntity
import com.zaltatro.android.kuqun.main.protocol.ClassifyListProtocol
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.KgLog
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class RecRoomLoader {

    companion object

    fun loadRecRooms(succeedAction: (List<RecRoom>) -> Unit): Subscription =
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .map {
                val recKuqunList = loadFollowedRooms()
                if (recKuqunList.size < 3) {
                    addClassifyRooms(recKuqunList)
                }
                recKuqunList
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ recList ->
                if (recList.size >= 3) {
                    succeedAction(recList)
                }
            }, { throwable ->
                KgLog.logThrowable("devlog", throwable)
            })

    /**
     * Reads the follow list with arguments 0 and 20 and keeps live groups, those with liveMode
     * above 0, in list order, stopping at three. A null response or an empty group list gives an
     * empty list.
     */
    private fun loadFollowedRooms(): MutableList<RecRoom> {
        val protocol = FollowListProtocol()
        val entity = protocol.fetchFollowList(UserInfoHelper.getUserId(), 0, 20)
        val followedGroupArray = entity?.groups
        val recKuqunList: MutableList<RecRoom> = ArrayList()
        if (followedGroupArray != null && followedGroupArray.size != 0) {
            getFollowedMember@ for (followedGroup in followedGroupArray) {
                if (followedGroup.liveMode > 0) {
                    val recRoom = RecRoom(
                        followedGroup.groupId, followedGroup.groupName,
                        followedGroup.imgUrl, followedGroup.liveMode
                    )
                    // index and lastUpdateTime carry the live room id and the owner id, which
                    // RecLivePanel later passes on as the room id and captain id.
                    recRoom.index = followedGroup.fxRoomId
                    recRoom.lastUpdateTime = followedGroup.ownerId
                    recKuqunList.add(recRoom)
                    if (recKuqunList.size >= 3) {
                        break@getFollowedMember
                    }
                }
            }
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("devlogh", "获取关注的主播 --- recKuqunList:$recKuqunList")
        }
        return recKuqunList
    }

    private fun buildClassifyRequest(): ClassifyTabRequestInfo {
        val requestInfo = ClassifyTabRequestInfo()
        requestInfo.tabId = 2
        return requestInfo
    }

    /**
     * Appends live entries from tab 2 that the list does not already contain by RecRoom equality,
     * and stops once three rooms are held. For example, with one followed room A and live entries
     * A, B, C and D, the list becomes A, B, C.
     */
    private fun addClassifyRooms(recKuqunList: MutableList<RecRoom>) {
        val protocol = ClassifyListProtocol()
        val entity: KuQunClassifyListEntity? =
            protocol.requestList(buildClassifyRequest(), 0, 0, 1, 20)
        val items = entity?.mChildBeanArrayList
        if (items != null && items.size > 0) {
            for (child in items) {
                if (child.live_mode > 0) {
                    val recRoom = RecRoom(
                        child.groupId, child.nickName,
                        child.imgUrl, child.live_mode
                    )
                    recRoom.index = child.fxRoomId
                    recRoom.lastUpdateTime = child.captain
                    if (!recKuqunList.contains(recRoom)) {
                        recKuqunList.add(recRoom)
                    }
                    if (recKuqunList.size >= 3) {
                        return
                    }
                }
            }
        }
    }
}
