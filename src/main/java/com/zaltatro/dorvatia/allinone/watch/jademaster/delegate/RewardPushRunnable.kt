package com.zaltatro.dorvatia.allinone.watch.jademaster.delegate

import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeResultPushData

class RewardPushRunnable internal constructor(private val data: JadeResultPushData, private val dialog: JadeRewardDialog) : Runnable {

    override fun run() {
        data.content?.let {
            dialog.onRewardReceived(JadeRewardInfo(it.id, it.srewardResults, it.urewardResults))
        }
    }
}
