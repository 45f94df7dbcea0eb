/*
 * Parses JSON notices and acts only when they target the current group and user. Command 1 waits
 * the given countdown in seconds, then shows the notice, disables history and leaves the room if
 * the group is unchanged. Command 2 with mute set calls onLinkSeatChanged(0) through the fragment
 * and shows the notice. Countdown subscriptions are kept so release can clear them.
 */
package com.zaltatro.android.kuqun.kuqunchat.report

import com.zaltatro.android.common.subscription.SubscriptionManager
import com.zaltatro.android.kuqun.ErrorLoggingAction
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.dialog.KuQunDialogManager
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatDispatcher
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper
import com.zaltatro.common.base.AbsFrameworkActivity
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.KgLog
import org.json.JSONObject
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 屏蔽消息监听
 */
class KuqunIllegalObserveHelper(private val fragment: KuQunChatFragment) {
    /**
     * Collects every countdown subscription started by command 1.
     */
    private val subscriptions: SubscriptionManager = SubscriptionManager.createInstance()

    fun handleMessage(msg: String?) {
        if (msg.isNullOrEmpty()) return
        if (KgLog.isLogEnabled()) {
            KgLog.d(TAG, msg)
        }
        try {
            val obj = JSONObject(msg)
            val cmd = obj.optInt("cmd")
            // A missing info object ends handling; an absent groupid, userid or countdown reads as
            // 0 through the opt getters.
            val info = obj.optJSONObject("info") ?: return
            val groupId = info.optInt("groupid")
            val userId = info.optLong("userid")
            val notice = info.optString("notice")
            val self = GroupStatusManager.getInstance()
            if (self.groupId == groupId) {
                if (cmd == 1) {
                    val moreGroupManager = KuQunGroupMembersManager.getInstance()
                    // Only the targeted user acts, and only once the member manager reports ready.
                    if (moreGroupManager.isReady() && userId == UserInfoHelper.getUserId()) {
                        val totalTime = info.optLong("countdown")
                        // A negative countdown is dropped; zero still goes through the delay path.
                        if (totalTime < 0) return
                        // Once the countdown ends, act only if the user is still in the same group
                        val subscriber = rx.Observable.just(groupId)
                            .subscribeOn(Schedulers.io())
                            .delay(totalTime, TimeUnit.SECONDS)
                            .map(Func1<Int, Int> { it })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Action1<Int?> { id ->
                                val curGroupStatus = GroupStatusManager.getInstance()
                                // The group id is read again after the delay; for example, with a
                                // countdown of 30, a user who moved to another group within those
                                // 30 seconds gets no dialog and no exit.
                                val curGroupId = curGroupStatus.groupId
                                if (id != null && id == curGroupId) {
                                    showDialog(notice)
                                    fragment.setHistoryEnabled(false)
                                    fragment.exitRoom()
                                }
                            }, ErrorLoggingAction())
                        subscriptions.add(subscriber)
                    }
                } else if (cmd == 2) {
                    val mute = info.optInt("mute")
                    // The mute branch also needs mute equal to 1 and a live fragment; the on-mic
                    // check runs inside the posted runnable, at run time.
                    if (mute == 1 && UserInfoHelper.getUserId() == userId && fragment.isAlive()) {
                        fragment.postRunnable(Runnable {
                            if (KuQunGroupMembersManager.getInstance().isOnMic(UserInfoHelper.getUserId())) {
                                // The seat is read before onLinkSeatChanged(0) changes the mic
                                // state.
                                var currentChannel = KuQunGroupMembersManager.getInstance().getMicIndex(userId)
                                ManageLiveHelper.onLinkSeatChanged(0)
                                val curGroupStatusManager = GroupStatusManager.getInstance()
                                // HeartBeatDispatcher resumes only when the user is a link anchor
                                // and HeartBeatManager accepts the pending entry for this user,
                                // the seat read above and 1.
                                if (curGroupStatusManager.isLinkAnchor && HeartBeatManager.tryConsumePending(userId, currentChannel, 1)) {
                                    HeartBeatDispatcher.resumeIfStarted()
                                }
                                showDialog(notice)
                            }
                        })
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears every subscription collected from command 1.
     */
    fun release() {
        subscriptions.clear()
    }


    private fun showDialog(msg: String?) {
        // The !! throws if the fragment has no activity; the dialog is skipped only while the
        // activity is finishing.
        if (!fragment.activity!!.isFinishing)
            KuQunDialogManager.showNoticeDialog(fragment.activity as AbsFrameworkActivity, msg)
    }

    companion object {
        private const val TAG = "KuqunIllegalObserveHelper"
    }
}
