/*
 * Counts diversion-source events of types 3 and 4 and reports a new-user operation through
 * NewUserAwardApi once a type has been seen twice by this instance. Type 5 is reported on each
 * event while the user isn't following and no type-5 report has succeeded. On success, the current
 * room id from LiveRoomInOneStaticCache.getRoomId3 goes into a WatchGiftFlow set for types 3 and
 * 4, and fiveReported is set for type 5. The counters and fiveReported belong to this instance,
 * while the room-id sets are reached through WatchGiftFlow and shared beyond it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.flow

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.DiversionSourceEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.entity.AwardEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate

/**
 * 按事件类型上报用户行为，上报成功后不再重复上报
 */
class FlowActionReportDelegate(activity: Activity, manager: DelegateManager, host: LiveRoomHost) :
    SharedComponentMediaDelegate(activity, manager, host) {

    /**
     * Neither counter is ever reset, so every matching event from the second one on is eligible to
     * report.
     */
    private var countType3 = 0
    private var countType4 = 0
    /**
     * Set only after a type-5 report succeeds; until then each type-5 event sent while not
     * following sends a report again.
     */
    var fiveReported = false

    private val tag = "FlowActionReportDelegate"

    override fun onDestroy2() {
    }

    fun onEventMainThread(event: DiversionSourceEvent?) {
        if (isActivityUnavailable() || event == null) {
            return
        }
        if (event.source == 3) {
            // For example, the first source-3 event makes the count 1 and sends nothing; the
            // second makes it 2 and reports unless the current room id is already in the set.
            countType3++
            if (countType3 >= 2) {
                if (!WatchGiftFlow.recordedGiftIds.contains(LiveRoomInOneStaticCache.getRoomId3())) {
                    report(event.source)
                }
            }
        } else if (event.source == 4) {
            countType4++
            if (countType4 >= 2) {
                if (!WatchGiftFlow.autoEnterGiftIds.contains(LiveRoomInOneStaticCache.getRoomId3())) {
                    report(event.source)
                }
            }
        } else if (event.source == 5) {
            if (!LiveRoomInOneStaticCache.isFollowing() && !fiveReported) {
                report(event.source)
            }
        }
    }

    private fun report(type: Int) {
        AppLog.debug(tag, "report：$type")
        NewUserAwardApi.reportNewUserOperate(getActivity7(), type, object :
            NetworkCallbacks.ObjectCallback<AwardEntity>(){
            // onFail and onNetworkError record nothing, so the same type can be reported again on
            // a later event.
            override fun onFail(code: Int, msg: String?) {

            }

            override fun onSuccess(data: AwardEntity?) {
                // The room id is read again when the response arrives, so it is the room current
                // at that moment, not necessarily the one checked before sending.
                when (type) {
                    3 -> {
                        WatchGiftFlow.recordedGiftIds.add(LiveRoomInOneStaticCache.getRoomId3())
                    }
                    4 -> {
                        WatchGiftFlow.autoEnterGiftIds.add(LiveRoomInOneStaticCache.getRoomId3())
                    }
                    5 -> {
                        fiveReported = true
                    }
                }
            }

            override fun onNetworkError() {
            }
        })
    }
}
