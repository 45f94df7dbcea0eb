/*
 * Wraps one read-only Int, gameType, fixed at construction.
 */
package com.zaltatro.android.kuqun.kuqunchat.event

class GameTypeEvent(val gameType: Int)
