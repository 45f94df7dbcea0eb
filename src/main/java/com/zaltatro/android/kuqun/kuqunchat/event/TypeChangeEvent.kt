/*
 * Wraps one read-only Int, type, fixed at construction.
 */
package com.zaltatro.android.kuqun.kuqunchat.event

class TypeChangeEvent(val type: Int)
