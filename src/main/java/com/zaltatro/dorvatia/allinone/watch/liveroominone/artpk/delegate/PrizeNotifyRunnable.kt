package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate

import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.CastlePkPrizeNotifyPushData

class PrizeNotifyRunnable(
    private val data: CastlePkPrizeNotifyPushData,
    private val controller: MvpPrizeDelegate
) : Runnable {

    override fun run() {
        controller.requestPkPrize(data.content?.matchId)
    }
}
