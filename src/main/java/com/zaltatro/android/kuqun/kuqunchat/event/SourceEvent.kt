/*
 * Wraps one read-only Int, from, fixed at construction.
 */
package com.zaltatro.android.kuqun.kuqunchat.event

class SourceEvent(val from: Int)
