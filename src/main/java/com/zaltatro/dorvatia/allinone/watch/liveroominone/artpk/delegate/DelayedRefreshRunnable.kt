package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate

import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.Player
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.RespGetResult
import kotlin.jvm.internal.Ref

class DelayedRefreshRunnable(
    private val position: Int,
    private val selected: Ref.BooleanRef,
    private val player: Player,
    private val controller: GiftController,
    private val matchId: Long?,
    private val result: RespGetResult?
) : Runnable {

    override fun run() {
        if (!ClickThrottle.tryAcquire500ms()) {
            return
        }
        controller.refreshPlayerState()
        controller.reportPkClick(matchId, position, selected.element, true, player)
    }
}
