/*
 * Connects battle events to the chat fragment's tip view and seat view. On construction the
 * presenter registers itself as a state listener on the fragment and as the AcrossBattleUtil
 * listener; onReleased clears only the latter. setTipView and setBattleView inject the views, and
 * every call that reaches them goes through the nullable fields, so it does nothing until they are
 * set. Most view updates are wrapped in mFragment.postRunnable and run later rather than on the
 * calling thread, while match messages are turned into link messages and added to the fragment's
 * chat list.
 */
package com.zaltatro.android.kuqun.kuqunchat.acrossbattle

import android.text.TextUtils
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.ChatStateListener
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.tip.BattleTipCallback
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.view.AcrossSeatController
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper

class BattlePresenter(val mFragment: KuQunChatFragment) : com.zaltatro.android.kuqun.kuqunchat.acrossbattle.BattleCallback, ChatStateListener {
    /**
     * Stays null until setTipView is called; onBattleStateChanged asks the fragment to
     * initAcrossBattleTip when it is still null at run time.
     */
    private var getTipView:BattleTipCallback ?= null
    private var battleView:AcrossSeatController?= null

    init {
        mFragment.addStateListener(this)
        AcrossBattleUtil.setListener(this)
    }

    override fun onReleased(){
        AcrossBattleUtil.setListener(null)
    }

    override fun setTipView(delegate: BattleTipCallback) {
        getTipView = delegate
    }

    override fun setBattleView(view: AcrossSeatController) {
        battleView = view
    }

    /**
     * When animate is true, the match message is posted before the heartbeat check below, so a
     * success message can still appear when the tip update is skipped.
     */
    override fun onBattleStateChanged(active: Boolean,animate:Boolean) {
        if (animate)
            showMatchMessage(active)
        val membersManager = KuQunGroupMembersManager.getInstance()
        // When the group cannot send heartbeats, the tip is neither shown nor hidden and nothing
        // is posted.
        if (!GroupStatusManager.getInstance().canSendHeartbeat())return
        mFragment.postRunnable(object : Runnable{
            override fun run() {
                // The null check is made inside the runnable, after any earlier posted work has
                // run; if initialisation leaves the tip null, the ?. calls below do nothing.
                if (null == getTipView) mFragment.initAcrossBattleTip()
                if (active) getTipView?.show()
                else getTipView?.hide()
            }
        })
    }

    override fun resetBattleView(){
        mFragment.postRunnable(object : Runnable{
            override fun run() {
                battleView?.refreshSeats()
            }
        })
    }

    /**
     * An empty list returns at once without posting anything; otherwise every seat is placed by
     * its rank in a single posted batch.
     */
    override fun showSeats(list: List<KuQunMultiLiveSeatInfo>){
        if (list.isEmpty()) return
        mFragment.postRunnable(object : Runnable{
            override fun run() {
                list.forEach {
                    addSeatView(it)
                }
            }
        })
    }

    /**
     * Passing false has no effect; true defers to resetBattleView, which posts refreshSeats.
     */
    override fun showSeats(show: Boolean) {
        if (show) {
            resetBattleView()
        }
    }

    /**
     * Joining and updating follow the same path: addSeatView overwrites whatever the view holds at
     * seatInfo.rank.
     */
    override fun onSeatJoin(seatInfo: KuQunMultiLiveSeatInfo){
        mFragment.postRunnable(object : Runnable{
            override fun run() {
                addSeatView(seatInfo)
            }
        })
    }

    override fun setSeatEnabled(seat: Int, enabled: Boolean) {
        mFragment.postRunnable(object : Runnable{
            override fun run() {
                battleView?.setSeatActive(seat,enabled)
            }
        })
    }

    override fun onSeatUpdate(seatInfo: KuQunMultiLiveSeatInfo) {
        mFragment.postRunnable(object : Runnable{
            override fun run() {
                addSeatView(seatInfo)
            }
        })
    }

    /**
     * Unlike the other seat calls, this one is not posted; it calls the view's setSeatEnabled at
     * once on the caller's thread.
     */
    override fun setSeatSelected(seat: Int, enabled: Boolean) {
        battleView?.setSeatEnabled(seat,enabled)
    }

    /**
     * The mic state is applied through the view's setSeatEnabled, so valid false shows the seat as
     * disabled.
     */
    override fun notifyMicChanged(seat: Int, valid: Boolean) {
        mFragment.postRunnable(object : Runnable{
            override fun run() {
                battleView?.setSeatEnabled(seat, valid)
            }
        })
    }

    override fun endBattle() {
        AcrossBattleManager.clearBattle()
    }

    override fun onLayoutChanged(state: Int, type: Int)=Unit

    /**
     * Picks the text in this order: success gives the success string; failure gives a message only
     * while heartbeats are allowed. That message is the attack-fail text if the primary member is
     * self, or the attacked-fail text if the secondary member is self and the primary's display
     * name is not empty. In every other case message stays empty and the method returns at the
     * check below. context!! throws if the fragment has no context.
     */
    override fun showMatchMessage(isSuccess: Boolean){
        var message = ""
        if (isSuccess) {
            message = mFragment.context!!.getString(KuqunResources.StringRes.acrossBattleMatchSuccess)
        } else if (GroupStatusManager.getInstance().canSendHeartbeat()) {
            when{
                AcrossBattleManager.isPrimaryMemberSelf() -> {
                    message = mFragment.context!!.getString(KuqunResources.StringRes.acrossBattleAttackMatchFail)
                }
                AcrossBattleManager.isSecondaryMemberSelf()->{
                    AcrossBattleManager.getPrimaryDisplay().takeIf{ !TextUtils.isEmpty(it) }?.let { attackName ->
                        message = mFragment.context!!.getString(KuqunResources.StringRes.acrossBattleAttackedMatchFail, attackName)
                    }
                }
            }
        }
        if (TextUtils.isEmpty(message)) return
        GroupStatusManager.getInstance().let {
            mFragment.addMessages(
                    ManageLiveHelper.buildLinkMessageList(message, it.groupId))
        }
    }

    /**
     * seatInfo.rank is used as the seat index in the view.
     */
    private fun addSeatView(seatInfo: KuQunMultiLiveSeatInfo){
        battleView?.updateSeatMember(seatInfo.rank,seatInfo)
    }

}
