/*
 * Wraps one read-only Int, liveSeat, fixed at construction.
 */
package com.zaltatro.android.kuqun.kuqunchat.event

class LiveSeatEvent(val liveSeat: Int)
