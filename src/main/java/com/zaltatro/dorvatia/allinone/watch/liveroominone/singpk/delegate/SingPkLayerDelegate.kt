package com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.delegate

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SingPkDetailEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.widget.SingPkStageView

/**
 * 唱PK的舞台层：按 PK 阶段把对手信息、双方卡片、倒计时和结果交给 SingPkStageView。
 * Stages: 10 before singing (star cards), 20 singing (guest panel), 30 result, 40 and 50 after it.
 */
class SingPkLayerDelegate(
    activity: Activity,
    liveRoom: LiveRoomHost,
    private val isLandscape: Boolean,
    private val listener: SingPkStateListener?
) : ResettableMediaDelegate(activity, liveRoom) {

    interface SingPkStateListener {
        /** The start or result animation for this detail has ended. */
        fun onPkDetail(entity: SingPkDetailEntity)

        /** The layer was reset. */
        fun onPkReset()
    }

    private var stageView: SingPkStageView? = null

    fun isViewAttached(): Boolean = stageView != null

    override fun bindView(view: View?) {
        super.bindView(view)
        if (view is ViewGroup && stageView == null) {
            stageView = SingPkStageView(activity, view, isLandscape, media, false, listener)
        }
    }

    /** PK started: the layer starts from a clean state. */
    fun releaseWidget() {
        stageView?.reset()
    }

    /** Stage 10: the two star cards before singing. */
    fun showPk(entity: SingPkDetailEntity, changed: Boolean) {
        stageView?.showStarCards(entity, changed)
    }

    /** Stage 20: singing, with the guest's panel. */
    fun updatePk(entity: SingPkDetailEntity, changed: Boolean) {
        stageView?.showGuestInfo(entity, changed)
    }

    /** Stage 30: the result cards. */
    fun showPkSettle(entity: SingPkDetailEntity, changed: Boolean) {
        stageView?.showResultCards(entity, changed)
    }

    /** Stage 40. */
    fun showPkTimer(entity: SingPkDetailEntity, changed: Boolean) {
        stageView?.hideGuestPanel(entity, changed)
    }

    /** Stage 50. */
    fun showPkFinish(entity: SingPkDetailEntity, changed: Boolean) {
        stageView?.hideGuestAndCountdown(entity, changed)
    }

    /**
     * The dual-screen split moved: size the side panels to it. The arguments come in the order of
     * DualScreenCallback.onLayoutChanged; the singer status is the layout pattern.
     */
    fun updateLayout(status: Int, leftWidth: Int, leftOffset: Int, rightWidth: Int, rightOffset: Int) {
        stageView?.layoutPanels(status, leftWidth, leftOffset, rightWidth, rightOffset)
    }

    fun dismissWidget() {
        stageView?.hidePanels()
    }

    fun hideAndReset() {
        stageView?.reset()
        listener?.onPkReset()
    }

    override fun onDestroy2() {
        stageView?.reset()
    }
}
