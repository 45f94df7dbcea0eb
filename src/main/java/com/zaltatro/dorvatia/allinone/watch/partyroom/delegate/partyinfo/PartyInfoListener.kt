/*
 * Callbacks that the party-info delegates invoke for seat taps, invites and seat operations, plus
 * accessors for widgets and a view.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.partyinfo

import android.view.View
import com.zaltatro.dorvatia.allinone.watch.partyroom.widget.BasePartyInfoWidget

interface PartyInfoListener {
    fun onSeatClick(locationId: Int)

    fun onSeatInvite(locationId: Int)

    fun getWidgets(): List<BasePartyInfoWidget>

    fun getView(): View

    fun onSeatOperate(operation: Int, locationId: Int)
}
