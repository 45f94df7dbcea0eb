package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate

import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.Player
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.RespGetResult

class DelayedRefreshRunnable(
    private val position: Int,
    private val selected: Boolean,
    private val player: Player?,
    private val controller: MvpPrizeDelegate,
    private val matchId: Long?,
    private val result: RespGetResult?
) : Runnable {

    override fun run() {
        if (!ClickThrottle.tryAcquire500ms()) {
            return
        }
        controller.refreshPlayerState()
        controller.reportPkClick(matchId, position, selected, true, player)
    }
}
