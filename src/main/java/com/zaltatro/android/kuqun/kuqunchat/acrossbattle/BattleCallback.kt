package com.zaltatro.android.kuqun.kuqunchat.acrossbattle

import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.tip.BattleTipCallback
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.view.AcrossSeatController
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo

/**
 * Battle events that AcrossBattleUtil delivers to the chat screen. BattlePresenter implements this
 * and registers itself as the listener.
 */
interface BattleCallback{
    fun setTipView(delegate: BattleTipCallback)

    fun setBattleView(view: AcrossSeatController)

    /**
     * animate decides whether a match success or failure message is added to the chat.
     */
    fun onBattleStateChanged(active: Boolean,animate: Boolean)

    fun resetBattleView()

    fun showSeats(list: List<KuQunMultiLiveSeatInfo>)

    /**
     * show true redraws the battle view's seats, as the battle state is refreshed; false leaves
     * them as they are.
     */
    fun showSeats(show: Boolean)

    fun onSeatJoin(seatInfo: KuQunMultiLiveSeatInfo)

    fun setSeatEnabled(seat: Int, enabled: Boolean)

    fun onSeatUpdate(seatInfo: KuQunMultiLiveSeatInfo)

    fun setSeatSelected(seat: Int, enabled: Boolean)

    /**
     * The mic of the member on the team seat changed; valid tells whether his voice is on.
     */
    fun notifyMicChanged(seat: Int, valid: Boolean)

    fun endBattle()

    fun showMatchMessage(isSuccess: Boolean)
}
