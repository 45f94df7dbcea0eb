/*
 * Wraps one read-only Boolean, liveStart, fixed at construction.
 */
package com.zaltatro.android.kuqun.kuqunchat.event

class LiveStartEvent(val liveStart: Boolean)
