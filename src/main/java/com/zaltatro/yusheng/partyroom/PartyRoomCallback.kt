/*
 * Reports a checked state for one position, checked and disabled states together, and a toggle.
 */
package com.zaltatro.yusheng.partyroom

interface PartyRoomCallback {
    fun onItemStateChanged(position: Int, checked: Boolean)

    fun onStatesChanged(checked: Boolean, disabled: Boolean)

    fun onToggled(isChecked: Boolean)
}
