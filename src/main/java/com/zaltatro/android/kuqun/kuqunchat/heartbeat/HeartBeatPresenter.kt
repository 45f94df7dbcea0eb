/*
 * Connects the heartbeat seat layout to the chat fragment and to heartbeat state held in
 * HeartBeatManager. Construction registers it as the fragment's lifecycle and state observer, as
 * the dispatcher's only listener and on the event bus; onReleased undoes the bus and dispatcher
 * registrations. Dispatcher calls and bus events become step, seat and host-view changes on
 * seatController. Host actions go through HeartBeatManager2 requests whose callbacks switch the
 * layout step.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat

import com.zaltatro.android.kuqun.kuqunchat.KuqunChatBaseFragment
import android.text.TextUtils
import android.view.ViewGroup
import com.zaltatro.android.common.subscription.SubscriptionManager
import com.zaltatro.android.kuqun.eventbus.BusRegistry
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.event.MultiSeatInitEvent
import com.zaltatro.android.kuqun.kuqunMembers.event.Notice
import com.zaltatro.android.kuqun.kuqunchat.ChatStateListener
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.certificate.HeartCertificateDialog
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol.HeartBeatProtocol
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuQunMultiLiveSeatDelegate
import com.zaltatro.common.base.lifecycle.KGLifeCycleEvent
import com.zaltatro.common.base.lifecycle.KGLifeCycleObserver
import com.zaltatro.common.msgcenter.entity.MsgEntity
import com.zaltatro.common.session.UserInfoHelper
import rx.schedulers.Schedulers

class HeartBeatPresenter(val mFragment: KuQunChatFragment,
                         private val liveMainView: ViewGroup,
                         private val multiLiveSeatDelegate: KuQunMultiLiveSeatDelegate) : ChatStateListener, HeartBeatListener, KGLifeCycleObserver {


    val seatController = HeartBeatLayout(mFragment, this)
    private val musicHelper: SubscriptionManager = SubscriptionManager.getInstance()


    init {
        seatController.attachEffectHelper(mFragment.effectHelper)
        mFragment.addLifeCycleObserver(this)
        mFragment.addStateListener(this)
        // Replaces any earlier listener, so the most recently built presenter gets every
        // dispatcher call.
        HeartBeatDispatcher.setListener(this)
        BusRegistry.register2(javaClass.classLoader, javaClass.name, this)

    }


    override fun onLayoutChanged(width: Int, height: Int) {
        musicHelper.release()
    }

    override fun post(runnable: Runnable) {
        mFragment.postRunnable(runnable)
    }

    override fun getChatFragment(): KuQunChatFragment {
        return mFragment
    }


    /**
     * Clearing the dispatcher listener makes later dispatcher calls and already posted tasks do
     * nothing.
     */
    override fun onReleased() {
        seatController.cancelCountDown()
        musicHelper.release()
        BusRegistry.unregister2(this)
        HeartBeatDispatcher.setListener(null)
    }

    override fun refresh() {
        // The layout always follows the current mode; the top rank is updated in every mode except
        // 1.
        seatController.changeToStep(HeartBeatManager.mode)
        if (HeartBeatManager.mode != 1) {
            seatController.updateTopRank()
        }

        if (HeartBeatManager.isSelfUser) {
            // takeIf yields null until members are loaded, which skips the visibility update.
            KuQunGroupMembersManager.getInstance().takeIf { KuQunGroupMembersManager.isLoaded() }?.run {
                onVisibilityChanged(GroupStatusManager.getInstance().isGameStarted)
            }
        }

        HeartBeatManager2.postChatUrlEvent()
    }

    /**
     * Acts only for a link anchor on type-eight notices; membership is checked first, so a target
     * who is both a member and the current heartbeat user gets a sync, not a release.
     */
    fun onEventMainThread(notice: Notice) {
        GroupStatusManager.getInstance().takeIf {
            it.isLinkAnchor
        }?.let {
            if (notice.isTypeEight) {
                if (HeartBeatManager.isMember(notice.targetId)) {
                    HeartBeatDispatcher.sync()
                } else if (HeartBeatManager.currentUserId == notice.targetId) {
                    HeartBeatDispatcher.release()
                }
            }
        }
    }

    fun onEventMainThread(event: MultiSeatInitEvent) {
        // Seat events are applied only for group admins.
        if (HeartBeatManager.isGroupAdminRole) {
            // Seat indexes 1 to 8 are the seats 0 to 7 whose member just arrived; index 9
            // stops, any other is ignored.
            if (event.seatIndex in 1..8) {
                seatController.updateSeat(event.seatIndex - 1, event.seatInfo)
            }
            if (event.seatIndex == 9) {
                onStop()
            }
        }
    }


    private fun showToast(msg: String?) {
        if (!TextUtils.isEmpty(msg)) {
            KuqunChatBaseFragment.showGlobalToast(msg)
        }
    }


    override fun checkHostState() {
        // The host step may advance only when the stored heartbeat user is the logged-in user;
        // otherwise a toast is shown and nothing is requested.
        if (HeartBeatManager.currentUserId != UserInfoHelper.getUserId()) {
            showToast("您当前主持状态有误")
            return
        }
        val step: Int = HeartBeatManager2.nextStep(HeartBeatManager.mode)
        // A next step of 5 sends no request.
        if (step == 5) {
            return
        }
        HeartBeatManager2.requestHeartBeatData(step, mFragment, { data ->
            if (data != null) {
                HeartBeatManager2.handleHeartBeatStep(data, mFragment, {

                })
            }
            // Runs whether or not data arrived, so for the self user the layout switches even on
            // an empty reply; the error callback does nothing, leaving the layout as it was.
            if (hasPermission(step)) {
                seatController.changeToStep(step)
            }
        }, {
        })
    }

    override fun syncSeats() {
        // Seats are resynced only while a dialog is showing and this user is the link anchor.
        if (mFragment.isDialogShowing) {
            if (GroupStatusManager.getInstance().isLinkAnchor) {
                seatController.onStepChanged(HeartBeatManager.mode)
            }
        }
    }

    override fun onStop() {
        // The host view is released only when the group is speakable.
        if (HeartBeatManager.isGroupSpeakable) {
            seatController.hostViewHelper.release()
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        seatController.setHostViewHelperEnabled(visible)
    }

    fun onResumed() {
        checkCertificate()
    }

    override fun onStateChanged(owner: KGLifeCycleEvent, state: Int) {}
    /**
     * Once members are loaded, the fetched result goes back through the dispatcher, which calls
     * refresh on this listener; before that, the link-live seats are refreshed instead.
     */
    override fun showMembers() {
        if (KuQunGroupMembersManager.isLoaded()) {
            HeartBeatManager2.fetchHeartBeatInfo(mFragment) { result -> HeartBeatDispatcher.onHeartBeatResult(result) }
        } else {
            multiLiveSeatDelegate.refreshLinkLive()
        }
    }

    override fun isDoubleLive(): Boolean {
        return multiLiveSeatDelegate.isDoubleLive
    }

    fun showMessage(entity: MsgEntity?) {
        // Messages are handled only when hasPermission is false, and the handler's callback picks
        // the step to show.
        if (!hasPermission(1)) {
            HeartBeatManager2.handleHeartBeatMsg(mFragment, entity, {
                seatController.changeToStep(it)
            })
        }
    }


    fun hasPermission(step: Int): Boolean {
        return HeartBeatManager.isSelfUser
    }

    fun requestHeartBeat() {
        if (HeartBeatManager.isSelfUser) {
            GroupStatusManager.getInstance().takeIf {
                it.isLinkAnchor
            }?.run {
                // Runs on the io scheduler; success and error are both ignored.
                HeartBeatProtocol.hostMikeHandle(GroupStatusManager.getInstance().groupId, 1).subscribeOn(Schedulers.io()).subscribe({ }, { })
            }
        }
    }


    private fun checkCertificate() {
        HeartBeatManager.certificate?.run {
            // The dialog shows only for a positive roomId matching the current group and a known
            // final user; for example, roomId 0 shows nothing.
            if (roomId == GroupStatusManager.getInstance().groupId && roomId > 0) {
                HeartBeatManager.finalUser?.run {
                    HeartCertificateDialog(mFragment, level).bindData(this, showRoomId)
                }
            }
            // The certificate is cleared whether or not the dialog appeared, so each one is
            // handled at most once.
            HeartBeatManager.clearCertificate()
        }
    }
}
