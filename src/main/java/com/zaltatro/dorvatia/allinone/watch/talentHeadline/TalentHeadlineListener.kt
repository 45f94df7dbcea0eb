/*
 * Lets talent-headline code hand messages to its host, fetch the live room UI delegate, and ask
 * whether a round is known.
 */
package com.zaltatro.dorvatia.allinone.watch.talentHeadline

import android.os.Message

import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate2

interface TalentHeadlineListener {
    fun onMessage(message: Message)

    fun getLiveRoomUi(): SuspendWidgetDelegate2

    fun hasRound(roundId: String?): Boolean
}
