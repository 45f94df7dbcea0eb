/*
 * Declares the seat operations for the cross-room battle view: refreshing seats, enabling,
 * activating and filling a seat by index.
 */
package com.zaltatro.android.kuqun.kuqunchat.acrossbattle.view

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo

interface AcrossSeatController {
    fun refreshSeats()

    fun setSeatEnabled(seatIndex: Int, enabled: Boolean)
    fun setSeatActive(seatIndex: Int, active: Boolean)

    fun updateSeatMember(seatIndex: Int, member: KuQunMultiLiveSeatInfo?)
}
