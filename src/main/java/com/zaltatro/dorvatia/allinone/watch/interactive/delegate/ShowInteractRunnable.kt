package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractResultPushData

/** Marks the show as pending and shows the result dialog with its default text. */
class ShowInteractRunnable internal constructor(
    private val pushData: InteractResultPushData,
    private val owner: InteractResultDelegate,
) : Runnable {
    override fun run() {
        owner.pendingShow = true
        owner.showResultDialog(pushData)
    }
}
