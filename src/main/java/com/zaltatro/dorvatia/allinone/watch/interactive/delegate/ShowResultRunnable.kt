package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractResultPushData

/** Shows the result dialog for the given push data and text. */
class ShowResultRunnable internal constructor(
    private val text: String,
    private val pushData: InteractResultPushData,
    private val owner: InteractResultDelegate,
) : Runnable {
    override fun run() {
        owner.showResultDialog(pushData, text)
    }
}
